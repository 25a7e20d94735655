package com.fentevio.appMain.mappers;

/**
 * Shared element type named by the interface fields in chat__get and chat__get_one.
 */
@SuppressWarnings("unused")
public enum message {
    user_id, id, body, ts;

/*
	{
      "id": 0,
      "user_id": 0,
      "body": "string",
      "ts": 0
    }
 */
}
