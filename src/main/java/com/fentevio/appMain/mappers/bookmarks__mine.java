package com.fentevio.appMain.mappers;

public enum bookmarks__mine {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "video_id": 0,
	      "ts": 0,
	      "id": 0
	    }
	  ]
	}} */
    public enum items {
        /**
         * Same item shape as bookmarks__get_list, with ts in place of user_id.
         */
        video_id, ts, id,
    }
/*
	{
	  "items": [
	    {
	      "video_id": 0,
	      "ts": 0,
	      "id": 0
	    }
	  ]
	}
 */
}
