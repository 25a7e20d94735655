package com.fentevio.appMain.mappers;

/**
 * Nothing to map, because the sample response carries no keys.
 */
@SuppressWarnings("unused")
public enum user__edit {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
