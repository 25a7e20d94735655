/*
 * Reads the created video's id, title, reporter token, proxy host and proxy video port from a
 * create response. The string fields start empty and the port starts at 0, and a null response
 * leaves all of them unchanged.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__create;
import com.fentevio.appMain.server.ServerObject;

public class VideoCreateParser implements BaseParser {

    public String videoId = "";
    public String proxyHost = "";
    public int proxyPortVideo;
    public String title = "";
    public String reporterToken = "";

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            videoId = serverObject.optString(video__create.video_id.toString());
            proxyHost = serverObject.optString(video__create.proxy_host.toString());
            proxyPortVideo = serverObject.optInt(video__create.proxy_port_video.toString());
            title = serverObject.optString(video__create.title.toString());
            reporterToken = serverObject.optString(video__create.reporter_token.toString());
        }
    }
}
