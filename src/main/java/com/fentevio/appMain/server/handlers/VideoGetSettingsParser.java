/*
 * Reads a video's permission level from a reply into permission, which stays 0 when the reply is
 * null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__get_permission;
import com.fentevio.appMain.server.ServerObject;

public class VideoGetSettingsParser implements BaseParser {
    public int permission = 0;

    @Override
    public void parse(ServerObject data) {
        if (data != null){
            permission = data.optInt(video__get_permission.permission.toString());
        }
    }
}
