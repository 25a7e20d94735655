package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum video__popular {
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
         * Each item has only id and ts, the same shape as video__near_me.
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
