package com.fentevio.appMain.mappers;

/**
 * Each items element has id, video_id and user_id, and the constant names equal those JSON keys.
 */
@SuppressWarnings("unused")
public enum bookmarks__get_list {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "video_id": 0,
	      "user_id": 0,
	      "id": 0
	    }
	  ]
	}} */

    public enum items {
        id, video_id, user_id,
    }
/*
	{
	  "items": [
	    {
	      "video_id": 0,
	      "user_id": 0,
	      "id": 0
	    }
	  ]
	}
 */
}
