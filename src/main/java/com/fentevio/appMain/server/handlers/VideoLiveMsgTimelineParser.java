/*
 * Builds a map from timeline position to live chat message for a video. Each element of the items
 * collection becomes a LiveMessage carrying its video id, user id and text. The message is stored
 * under its seconds value as a string.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.mappers.video__live_msg_timeline;
import com.fentevio.appMain.server.ServerObject;

import java.util.HashMap;

public class VideoLiveMsgTimelineParser implements BaseParser {

    public static final String ITEMS = "items";
    public static final String SECONDS = "seconds";
    public static final String MESSAGES = "commentMessageViewHolders";

    /**
     * Keyed by the seconds string, so two messages at the same second keep only the later one.
     * HashMap has no ordering, so callers needing time order must sort the keys, remembering that
     * they are strings.
     */
    public final HashMap<String, LiveMessage> resultMap = new HashMap<>();

    @Override
    public void parse(ServerObject data) {
        ServerObject items = data.optServerObject(video__live_msg_timeline.items.class.getSimpleName());
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                ServerObject message = items.optServerObject(i);
                String video_id = message.optString(video__live_msg_timeline.items.video_id.toString());
                String user_id = message.optString(video__live_msg_timeline.items.user_id.toString());
                String msg = message.optString(video__live_msg_timeline.items.message.toString());
                String seconds = message.optString(video__live_msg_timeline.items.seconds.toString());
                new LiveMessage().setUserId(user_id)
                        .setMessage(msg)
                        .setVideoId(video_id);
                resultMap.put(seconds, new LiveMessage().setUserId(user_id)
                        .setMessage(msg)
                        .setVideoId(video_id));
            }
        }
    }
}
