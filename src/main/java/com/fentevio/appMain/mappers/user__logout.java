package com.fentevio.appMain.mappers;

/**
 * Nothing to map, because the sample response object is empty.
 */
public enum user__logout {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
