package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object has no keys.
 */
public enum chat__message_delete {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
