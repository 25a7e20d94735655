package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response carries no keys.
 */
@SuppressWarnings("unused")
public enum user__register {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
