package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
public enum video__comment_delete {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
