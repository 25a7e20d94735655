package com.fentevio.appMain.mappers;

/**
 * Items carry only id and ts, as in video__mine.
 */
public enum video__recent {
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
