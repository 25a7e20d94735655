package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
public enum chat__message_read_all {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
