package com.fentevio.appMain.mappers;

/**
 * No constants, because the sample response object is empty.
 */
public enum history__read {
    ;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
		{
		}
	 */
}
