package com.fentevio.appMain.mappers;

/**
 * Same single-key shape as follow__count: just count.
 */
public enum follow__followers_count {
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
