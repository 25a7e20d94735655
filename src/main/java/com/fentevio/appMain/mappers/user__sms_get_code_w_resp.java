package com.fentevio.appMain.mappers;

/**
 * Unlike user__sms_get_code, this response carries sms_code, numeric in the sample.
 */
@SuppressWarnings("unused")
public enum user__sms_get_code_w_resp {
    sms_code;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "sms_code": 0
	}} */

/*
	{
	  "sms_code": 0
	}
 */
}
