package com.fentevio.appMain.mappers;

/**
 * Nothing to read, because the sample response is empty.
 */
public enum video__set_title {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
