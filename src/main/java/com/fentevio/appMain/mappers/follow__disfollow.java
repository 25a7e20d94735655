package com.fentevio.appMain.mappers;

/**
 * No keys to map: the sample response object is empty.
 */
@SuppressWarnings("unused")
public enum follow__disfollow {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
