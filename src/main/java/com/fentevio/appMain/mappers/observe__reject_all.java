package com.fentevio.appMain.mappers;

/**
 * No keys to map: the sample response is an empty object.
 */
@SuppressWarnings("unused")
public enum observe__reject_all {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
