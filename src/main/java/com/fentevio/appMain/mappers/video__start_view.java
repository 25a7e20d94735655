package com.fentevio.appMain.mappers;

/**
 * No keys to map, because the sample response is an empty object.
 */
@SuppressWarnings("unused")
public enum video__start_view {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
