/*
 * Reads a found video's id, duration and start timestamp into public fields, where duration and
 * startTs both hold -1 before any parse.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__find;
import com.fentevio.appMain.server.ServerObject;

public class VideoFindParser implements BaseParser {

    public String videoId;
    public int duration = -1;
    public long startTs = -1;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            videoId = serverObject.optString(video__find.video_id.toString());
            // The duration arrives as a Double and intValue truncates it toward zero, so 12.9
            // gives 12.
            final Double aDouble = (Double) serverObject.opt(video__find.duration.toString());
            duration = aDouble.intValue();
            startTs = serverObject.optLong(video__find.start_ts.toString());
        }
    }
}
