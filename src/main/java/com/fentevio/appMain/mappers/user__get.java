package com.fentevio.appMain.mappers;

/**
 * data is only a type holder, and its user field is always null.
 */
@SuppressWarnings("unused")
public enum user__get {
    ;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  ""data"" : "user"
	}} */
    public interface data {
        user user = null;
    }
}
