package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
public enum video__unset_like {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
