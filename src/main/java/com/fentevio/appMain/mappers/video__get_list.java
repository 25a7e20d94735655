package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__get_list {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    "video"
	  ]
	}} */

    public interface items { // object
        /**
         * Always null; it names the element type, the top-level video enum.
         */
        video video = null;
    }

/*
	{
	  "items": [
	    "video"
	  ]
	}
 */
}
