package com.fentevio.appMain.mappers;

/**
 * Nothing to read, because the sample response object has no keys.
 */
@SuppressWarnings("unused")
public enum video__unset_dislike {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */

/*
	{
	}
 */
}
