/*
 * Reads the new video's id, title and reporter token from an offline-create response. All three
 * start as empty strings, so they are non-null before any parse, and a null response leaves them
 * unchanged.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__create_offline;
import com.fentevio.appMain.server.ServerObject;

public class VideoCreateOfflineParser implements BaseParser {

    public String videoId = "";

    public String title = "";
    public String reporterToken = "";

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            videoId = serverObject.optString(video__create_offline.video_id.toString());
            title = serverObject.optString(video__create_offline.title.toString());
            reporterToken = serverObject.optString(video__create_offline.reporter_token.toString());
        }
    }
}
