package com.fentevio.appMain.mappers;

public enum chat__get_recent {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "count": 0,
	  "items": [
	    {
	      "user1_id": 0,
	      "user2_id": 0,
	      "user1_unread_count": 0,
	      "user2_unread_count": 0,
	      "user1_last_msg_ts": 0,
	      "user2_last_msg_ts": 0,
	      "user1_last_msg_body": "string",
	      "user2_last_msg_body": "string"
	    }
	  ]
	}} */

    public enum items {
        /**
         * Each row is one conversation between two users. Every user1_ field has a user2_ twin
         * holding the same kind of value for the other side.
         */
        user1_id, user2_id, user1_unread_count, user2_unread_count, user1_last_msg_ts, user2_last_msg_ts, user1_last_msg_body, user2_last_msg_body,
    }
/*
	{
	  "count": 0,
	  "items": [
	    {
	      "user1_id": 0,
	      "user2_id": 0,
	      "user1_unread_count": 0,
	      "user2_unread_count": 0,
	      "user1_last_msg_ts": 0,
	      "user2_last_msg_ts": 0,
	      "user1_last_msg_body": "string",
	      "user2_last_msg_body": "string"
	    }
	  ]
	}
 */
}
