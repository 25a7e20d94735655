/*
 * Reads the reply that restarts a video stream: the video id, the proxy host and video port, the
 * title and the reporter token. When the reply is null the fields keep their defaults of empty
 * strings and port 0.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__reanimate;
import com.fentevio.appMain.server.ServerObject;

public class VideoReanimateParser implements BaseParser {
    public String videoId = "";
    public String proxyHost = "";
    public int proxyPortVideo;
    public String title = "";
    public String reporterToken = "";

    @Override
    public void parse(ServerObject data) {
        if (data != null){
            videoId = data.optString(video__reanimate.video_id.toString());

            proxyHost = data.optString(video__reanimate.proxy_host.toString());
            proxyPortVideo = data.optInt(video__reanimate.proxy_port_video.toString());
            title = data.optString(video__reanimate.title.toString());
            reporterToken = data.optString(video__reanimate.reporter_token.toString());
        }
    }
}
