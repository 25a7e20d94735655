package com.fentevio.appMain.mappers;

/**
 * No constants; the ok flag appears only in the wrapped sample.
 */
@SuppressWarnings("unused")
public enum video__startcheck {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "ok": true
	}} */

/*
	{
	}
 */
}
