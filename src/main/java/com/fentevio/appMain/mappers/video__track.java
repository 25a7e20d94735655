package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
@SuppressWarnings("unused")
public enum video__track {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
