/*
 * Extracts the session id from a login response into sessionId, leaving it untouched when the
 * response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__login;
import com.fentevio.appMain.server.ServerObject;

public class UserLoginBaseParser implements BaseParser {

    public String sessionId;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            sessionId = serverObject.optString(user__login.sessionid.toString());
        }
    }
}
