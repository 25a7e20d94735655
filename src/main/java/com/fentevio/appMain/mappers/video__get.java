package com.fentevio.appMain.mappers;

public enum video__get {
    ;
/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "video": "video"
	}} */

    public interface video { // object
        /**
         * Fully qualified because the simple name video here resolves to this enclosing interface.
         */
        com.fentevio.appMain.mappers.video video = null;
    }

/*
	{
	  "video": "video"
	}
 */
}
