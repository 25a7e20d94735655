package com.fentevio.appMain.mappers;

/**
 * ts is the only key, and the sample shows its value as {}.
 */
@SuppressWarnings("unused")
public enum time__get {
ts
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "ts": {}
	}} */

/*
	{
	  "ts": {}
	}
 */
}
