package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object is empty.
 */
public enum video__can_comment {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
