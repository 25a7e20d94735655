package com.fentevio.appMain.mappers;

/**
 * count is the only key, shown in the sample as {}.
 */
@SuppressWarnings("unused")
public enum video__count {
    count;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "count": {}
	}} */

/*
	{
	  "count": {}
	}
 */
}
