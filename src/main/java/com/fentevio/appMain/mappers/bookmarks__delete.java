package com.fentevio.appMain.mappers;

/**
 * No constants: a successful response carries an empty response object.
 */
@SuppressWarnings("unused")
public enum bookmarks__delete {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
