package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object is empty.
 */
@SuppressWarnings("unused")
public enum video__unset_ban {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */

}
