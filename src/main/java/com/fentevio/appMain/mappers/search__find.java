package com.fentevio.appMain.mappers;

public enum search__find {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "users": [
	    "video"
	  ],
	  "videos": [
	    "video"
	  ]
	}} */
    // items

    public interface videos {
        video video = null;
    }

    public interface users {
        video user = null;
    }

/*
	{
	  "users": [
	    "video"
	  ],
	  "videos": [
	    "video"
	  ]
	}
 */
}
