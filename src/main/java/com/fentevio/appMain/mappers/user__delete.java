package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object is empty.
 */
public enum user__delete {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
