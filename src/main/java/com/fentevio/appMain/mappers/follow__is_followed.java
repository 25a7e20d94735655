package com.fentevio.appMain.mappers;

/**
 * Same shape as follow__is_follower, a single status flag.
 */
public enum follow__is_followed {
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
