package com.fentevio.appMain.mappers;

/**
 * Same single-key shape as user__login: just sessionid.
 */
public enum user__login_social {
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
