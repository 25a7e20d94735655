package com.fentevio.appMain.mappers;

/**
 * Nothing to read here, because the sample response is an empty object.
 */
@SuppressWarnings("unused")
public enum chat__message_new {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */

}
