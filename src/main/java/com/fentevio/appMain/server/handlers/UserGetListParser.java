/*
 * Converts each entry of a user-list response into a UserData filled by UserGetParser.fillData and
 * appends it to itemsList in index order.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__get_list;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGetListParser implements BaseParser {

    public final List<UserData> itemsList;

    public UserGetListParser() {
        itemsList = new ArrayList<>();
    }

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            // The key is the simple name of the nested items class, so renaming that class changes
            // which field is looked up.
            ServerObject userGetList = serverObject.optServerObject(user__get_list.items.class.getSimpleName());
            if (userGetList != null) {
                for (int i = 0; i < userGetList.length(); i++) {
                    ServerObject userItem = DataUtils.getAtId(userGetList, i);
                    UserData userData = new UserData();
                    UserGetParser.fillData(userData, userItem);
                    itemsList.add(userData);
                }
            }
        }
    }

}
