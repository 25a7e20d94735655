/*
 * Reads the video count into count as an int; count stays 0 on a fresh instance when the response
 * is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__count;
import com.fentevio.appMain.server.ServerObject;

public class VideoCountParser implements BaseParser {

    public int count;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            count = serverObject.optInt(video__count.count.toString());
        }
    }

}
