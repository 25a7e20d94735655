package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object holds nothing.
 */
@SuppressWarnings("unused")
public enum follow__unfollow {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
