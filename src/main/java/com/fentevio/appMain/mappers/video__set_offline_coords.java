package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object has no keys.
 */
public enum video__set_offline_coords {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
