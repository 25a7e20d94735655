package com.fentevio.appMain.mappers;

/**
 * No constants, because the sample response carries no keys.
 */
public enum follow__discard {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
