package com.fentevio.appMain.mappers;

/**
 * id is the only key in the response.
 */
@SuppressWarnings("unused")
public enum user__system {
    id;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "id": 0
	}} */
/*
	{
	  "id": 0
	}
 */
}
