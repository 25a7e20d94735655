package com.fentevio.appMain.mappers;

public enum video__comment_get_list {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "comments": [
	        {
	          "id": 0,
	          "body": "string",
	          "ts": 0,
	          "user_id": 0,
	          "user": {
	            "fullname": "string"
	          }
	        }
	      ],
	      "count": 0
	    }
	  ],
	  "count": 0
	}} */

    public enum items {
        /**
         * No constants here; the per-item keys live in the nested comments enum.
         */
        ;
        public enum comments {
            /**
             * Keys of one comment. The semicolon is required because the user enum follows.
             */
            id, body, ts, user_id;

            /**
             * The embedded user object exposes only fullname in the sample.
             */
            public enum user {
                fullname,
            }
/*
	{
      "id": 0,
      "body": "string",
      "ts": 0,
      "user_id": 0,
      "user": {
        "fullname": "string"
      }
    }
 */
        }
/*
        {
          "comments": [
            {
              "id": 0,
              "body": "string",
              "ts": 0,
              "user_id": 0,
              "user": {
                "fullname": "string"
              }
            }
          ],
          "count": 0
        }
     */
    }
/*
	{
	  "items": [
	    {
	      "comments": [
	        {
	          "id": 0,
	          "body": "string",
	          "ts": 0,
	          "user_id": 0,
	          "user": {
	            "fullname": "string"
	          }
	        }
	      ],
	      "count": 0
	    }
	  ],
	  "count": 0
	}
 */
}
