package com.fentevio.appMain.mappers;

/**
 * No item keys are declared, because the sample shows each item as an empty object.
 */
public enum user__get_online_users {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    {
	    }
	  ]
	}} */

    public enum items {
        ;
    }
/*
	{
	  "items": [
	    {
	    }
	  ]
	}
 */
}
