package com.fentevio.appMain.mappers;

/**
 * status is the only response key, and the sample gives it as {}.
 */
@SuppressWarnings("unused")
public enum follow__follow {
    status; //0 if requested,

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
