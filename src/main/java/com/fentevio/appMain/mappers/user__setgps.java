package com.fentevio.appMain.mappers;

/**
 * No constants are declared, and the unwrapped sample below is empty.
 */
@SuppressWarnings("unused")
public enum user__setgps {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
      "tracking": true
	}} */

/*
	{
	}
 */
}
