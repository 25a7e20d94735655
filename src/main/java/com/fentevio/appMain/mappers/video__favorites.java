package com.fentevio.appMain.mappers;

/**
 * Items carry only id and ts, like the other video list mappers.
 */
@SuppressWarnings("unused")
public enum video__favorites {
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
