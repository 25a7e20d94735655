package com.fentevio.appMain.mappers;

public enum user__followers {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "id": 0
	    }
	  ]
	}} */


    public enum items {////iterate
        /**
         * A follower item holds just one key, id.
         */
        id,
    }

/*
	{
	  "items": [
	    {
	      "id": 0
	    }
	  ]
	}
 */
}
