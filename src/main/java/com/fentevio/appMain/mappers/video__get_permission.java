package com.fentevio.appMain.mappers;

/**
 * permission is the only key, numeric in the sample.
 */
@SuppressWarnings("unused")
public enum video__get_permission {
    permission;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "permission": 0
	}} */

/*
	{
	  "permission": 0
	}
 */
}
