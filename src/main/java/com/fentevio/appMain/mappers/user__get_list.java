package com.fentevio.appMain.mappers;

/**
 * Implicitly static final and null, the field only names the element type user.
 */
@SuppressWarnings("unused")
public enum user__get_list {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "items": [
	    "user"
	  ]
	}} */

    public interface items {
        user user = null;
    }
/*
	{
	  "items": [
	    "user"
	  ]
	}
 */
}
