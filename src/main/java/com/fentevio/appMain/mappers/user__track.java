package com.fentevio.appMain.mappers;

/**
 * Nothing to map: the sample response object is empty.
 */
@SuppressWarnings("unused")
public enum user__track {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
