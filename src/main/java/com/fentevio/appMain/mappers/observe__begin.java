package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response has no keys.
 */
public enum observe__begin {
    ; //the main HTTP API is required
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
