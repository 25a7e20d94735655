package com.fentevio.appMain.mappers;

/**
 * count is the only key, and its sample value is a bare {}.
 */
@SuppressWarnings("unused")
public enum chat__message_unread_count {
    count;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "count": {}
	}} */
/*
	{
	  "count": {}
	}
 */
}
