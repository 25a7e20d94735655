package com.fentevio.appMain.mappers;

/**
 * Same shape as follow__is_followed, a single status flag.
 */
@SuppressWarnings("unused")
public enum follow__is_follower {
    status; // 1 - if there is a user object, 0 - if not

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "status": {}
	}} */

/*
	{
	  "status": {}
	}
 */
}
