package com.fentevio.appMain.mappers;

/**
 * No constants are declared, since the sample response is empty.
 */
public enum user__social_unbind {
    ;
    /*
	{"error_code": 1, "error_msg": "string", "response": {
	}} */
/*
	{
	}
 */
}
