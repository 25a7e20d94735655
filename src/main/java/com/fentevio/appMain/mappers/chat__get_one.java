package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum chat__get_one {
    /**
     * Declares id, unlike chat__get, although the response sample is the same.
     */
    id;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "messages": {
	    "items": [
	      "message"
	    ],
	    "total_count": 0
	  }
	}} */
    public enum messages {
        ; // we don' know structure of the item
        public enum items {
            ; // we don' know structure of the item
            /**
             * Implicitly static final and always null; it only names the element type.
             */
            public interface id {
                message message = null;
            }
        }
    }
/*
	{
	  "messages": {
	    "items": [
	      "message"
	    ],
	    "total_count": 0
	  }
	}
 */
}
