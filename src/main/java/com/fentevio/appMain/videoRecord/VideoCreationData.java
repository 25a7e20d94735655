/*
 * Holds a video's id, proxy host and port, title and reporter token, copied field by field from
 * one of three parsed server responses.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.server.handlers.VideoCreateOfflineParser;
import com.fentevio.appMain.server.handlers.VideoCreateParser;
import com.fentevio.appMain.server.handlers.VideoReanimateParser;

public class VideoCreationData {
    /**
     * The string fields start empty rather than null, so a constructor that skips a field leaves
     * it empty.
     */
    public String videoId = "";
    public String proxyHost = "";
    public int proxyPortVideo;
    public String title = "";
    public String reporterToken = "";

    /**
     * The offline parser supplies no proxy data, so proxyHost stays empty and proxyPortVideo stays
     * 0.
     */
    public VideoCreationData(VideoCreateOfflineParser parser) {
        this.videoId = parser.videoId;
        this.title = parser.title;
        this.reporterToken = parser.reporterToken;
    }

    public VideoCreationData(VideoReanimateParser parser) {
        this.videoId = parser.videoId;
        this.proxyHost = parser.proxyHost;
        this.proxyPortVideo = parser.proxyPortVideo;
        this.title = parser.title;
        this.reporterToken = parser.reporterToken;
    }


    public VideoCreationData(VideoCreateParser parser) {
        this.videoId = parser.videoId;
        this.proxyHost = parser.proxyHost;
        this.proxyPortVideo = parser.proxyPortVideo;
        this.title = parser.title;
        this.reporterToken = parser.reporterToken;
    }
}
