package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__live {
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
         * Each live item holds just id and ts, like video__i_follow.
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
