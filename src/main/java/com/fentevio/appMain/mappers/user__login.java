package com.fentevio.appMain.mappers;

/**
 * sessionid is the only key, a string in the sample.
 */
@SuppressWarnings("unused")
public enum user__login {
    sessionid;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "sessionid": "string"
	}} */

/*
	{
	  "sessionid": "string"
	}
 */
}
