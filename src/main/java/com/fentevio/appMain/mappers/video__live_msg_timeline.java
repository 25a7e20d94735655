package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__live_msg_timeline {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "video_id": 0,
	      "user_id": 0,
	      "message": "string",
	      "seconds": 0
	    }
	  ]
	}} */

    public enum items {
        /**
         * One timeline entry: the message text and seconds, together with video_id and user_id.
         * Constant order matches the sample.
         */
        video_id, user_id, message, seconds;
/*
	{
      "video_id": 0,
      "user_id": 0,
      "message": "string",
      "seconds": 0
    }
 */
    }
/*
	{
	  "items": [
	    {
	      "video_id": 0,
	      "user_id": 0,
	      "message": "string",
	      "seconds": 0
	    }
	  ]
	}
 */
}
