package com.fentevio.appMain.mappers;

/**
 * Nothing to read, because the sample response object is empty.
 */
@SuppressWarnings("unused")
public enum observe__reject {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
