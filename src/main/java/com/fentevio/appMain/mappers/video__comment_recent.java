package com.fentevio.appMain.mappers;

public enum video__comment_recent {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "body": "string",
	      "user_id": 0,
	      "id": 0,
	      "comment_id": 0,
	      "ts": 0,
	      "user": {
	        "fullname": "string"
	      }
	    }
	  ]
	}} */

    public enum items {
        /**
         * Comment keys plus comment_id. The semicolon is needed because the nested user enum
         * follows.
         */
        body, user_id, id, comment_id, ts;

        /**
         * The embedded user object carries only fullname.
         */
        public enum user {
            fullname,
        }
/*
	{
	  "body": "string",
	  "user_id": 0,
	  "id": 0,
	  "comment_id": 0,
	  "ts": 0,
	  "user": {
	    "fullname": "string"
	  }
	}
 */
    }
/*
	{
	  "items": [
	    {
	      "body": "string",
	      "user_id": 0,
	      "id": 0,
	      "comment_id": 0,
	      "ts": 0,
	      "user": {
	        "fullname": "string"
	      }
	    }
	  ]
	}
 */
}
