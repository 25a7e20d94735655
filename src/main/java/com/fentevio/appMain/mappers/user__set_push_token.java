package com.fentevio.appMain.mappers;

/**
 * Nothing to map, because the sample response object has no keys.
 */
public enum user__set_push_token {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
