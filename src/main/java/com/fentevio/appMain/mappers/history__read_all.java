package com.fentevio.appMain.mappers;

/**
 * Nothing to map: the sample response carries no keys.
 */
@SuppressWarnings("unused")
public enum history__read_all {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
