package com.fentevio.appMain.mappers;

/**
 * title is the only key, a string in the sample.
 */
@SuppressWarnings("unused")
public enum video__get_place_name {
    title;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "title": "string"
	}} */

/*
	{
	  "title": "string"
	}
 */
}
