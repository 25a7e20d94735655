package com.fentevio.appMain.mappers;

@SuppressWarnings("unused")
public enum chat__get {
    ;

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
             * Interface fields are implicitly static final, so message is always null and only
             * records the element type.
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
