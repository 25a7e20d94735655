package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
@SuppressWarnings("unused")
public enum observe__request {
    ;

//the main HTTP API is required

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
