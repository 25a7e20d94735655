/*
 * Turns a search response into two typed lists: each indexed element under "videos" becomes a
 * VideoData filled by VideoGetParser.fillData, and each indexed element under "users" becomes a
 * UserData filled by UserGetParser.fillData. Both lists are created in the constructor and only
 * ever appended to, so a second parse on the same instance adds to the first results.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;

public class SearchFindParser implements BaseParser {

    public final ArrayList<VideoData> videosData;

    public final ArrayList<UserData> usersData;

    public SearchFindParser() {
        videosData = new ArrayList<>();
        usersData = new ArrayList<>();
    }

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            ServerObject videoMap = serverObject.optServerObject("videos");
            if (videoMap != null) {
                for (int i = 0; i < videoMap.length(); i++) {
                    ServerObject video = (ServerObject) videoMap.opt(i);
                    VideoData typedVideoData = new VideoData();
                    VideoGetParser.fillData(typedVideoData, video);
                    videosData.add(typedVideoData);
                }
            }

            // The two sections are independent, so a response holding only one of the keys still
            // fills that one list and leaves the other empty.
            ServerObject usersMap = serverObject.optServerObject("users");
            if (usersMap != null) {
                for (int j = 0; j < usersMap.length(); j++) {
                    ServerObject user = (ServerObject) usersMap.opt(j);
                    UserData typedUserData = new UserData();
                    UserGetParser.fillData(typedUserData, user);
                    usersData.add(typedUserData);
                }
            }
        }
    }
}
