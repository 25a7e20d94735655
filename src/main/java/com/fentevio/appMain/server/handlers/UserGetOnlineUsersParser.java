/*
 * Parses an online-users response in which each item is a wrapper object around one user record,
 * unwrapping each and filling a UserData through UserGetParser.fillData. Unlike the other list
 * parsers here, parse replaces typedUsersList with a new list on every call. Earlier results are
 * therefore dropped, and the field is non-null after any call, even one with a null response.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__get_online_users;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;
import java.util.Iterator;

public class UserGetOnlineUsersParser implements BaseParser {

    public ArrayList<UserData> typedUsersList;

    @Override
    public void parse(ServerObject dataFromServer) {
        typedUsersList = new ArrayList<>();
        if (dataFromServer != null) {
            ServerObject serverObjects = dataFromServer.optServerObject(user__get_online_users.items.class.getSimpleName());
            if (serverObjects != null) {
                for (int i = 0; i < serverObjects.length(); i++) {
                    ServerObject serverObject = serverObjects.optServerObject(i);
                    if (serverObject != null) {
                        // Only the first key of each wrapper is read; any further keys in the same
                        // wrapper are ignored.
                        Iterator<?> keys = serverObject.keys();
                        if (keys.hasNext()) {
                            String key = (String) keys.next();
                            ServerObject userServerObject = serverObject.optServerObject(key);
                            if (userServerObject != null) {
                                UserData userData = new UserData();
                                UserGetParser.fillData(userData, userServerObject);
                                typedUsersList.add(userData);
                            }
                        }
                    }
                }
            }
        }
    }
}
