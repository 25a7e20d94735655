package com.fentevio.appMain.mappers;

/**
 * Each items element carries only id.
 */
public enum user__followed {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	      "id": 0
	    }
	  ]
	}} */

    public enum items {
        id,
    }
/*
	{
	  "items": [
	    {
	      "id": 0
	    }
	  ]
	}
 */
}
