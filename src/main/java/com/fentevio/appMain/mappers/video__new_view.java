package com.fentevio.appMain.mappers;

/**
 * Nothing to map, because the sample response object is empty.
 */
public enum video__new_view {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
