/*
 * Pulls the matching user's id out of a phone-lookup response into userId, which stays null if the
 * response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__get_by_phone;
import com.fentevio.appMain.server.ServerObject;

public class UserGetByPhoneParser implements BaseParser {

    public String userId;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            userId = serverObject.optString(user__get_by_phone.id.toString());
        }
    }
}
