package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response carries an empty object.
 */
public enum observe__end {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
