package com.fentevio.appMain.mappers;

/**
 * Nothing to map, because the sample response carries no keys.
 */
@SuppressWarnings("unused")
public enum video__set_coords {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
