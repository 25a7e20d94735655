/*
 * Reads the SMS code from the response into code, which keeps its prior value (null on a fresh
 * instance) when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__sms_get_code_w_resp;
import com.fentevio.appMain.server.ServerObject;

public class SmsGetCodeWRespParser implements BaseParser {

    public String code;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            code = serverObject.optString(user__sms_get_code_w_resp.sms_code.toString());
        }
    }
}
