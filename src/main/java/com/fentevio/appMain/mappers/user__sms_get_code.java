package com.fentevio.appMain.mappers;

/**
 * No constants: the sample response object is empty.
 */
@SuppressWarnings("unused")
public enum user__sms_get_code {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */

}
