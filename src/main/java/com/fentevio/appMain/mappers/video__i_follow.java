package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__i_follow {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "id": 0,
	      "ts": 0
	    }
	  ]
	}} */
    public enum items {
        /**
         * Same id and ts item shape as video__live and video__mine.
         */
        id, ts;

/*
	{
      "id": 0,
      "ts": 0
    }
 */
    }
/*
	{
	  "items": [
	    {
	      "id": 0,
	      "ts": 0
	    }
	  ]
	}
 */
}
