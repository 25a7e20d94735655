package com.fentevio.appMain.mappers;

/**
 * No constants because the sample response object below has no keys.
 */
public enum bookmarks__add {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
