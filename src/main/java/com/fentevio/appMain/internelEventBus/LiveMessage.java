/*
 * Carries one live chat message as three strings, its sender user id, text and video id. They are
 * filled from a LiveMessageParser, from three strings, or through chained setters on an empty
 * instance.
 */
package com.fentevio.appMain.internelEventBus;

import com.fentevio.appMain.events.parser.LiveMessageParser;

public class LiveMessage {

    public String userId;
    public String message;
    public String videoId;


    public LiveMessage() {
    }

    public LiveMessage(LiveMessageParser liveMessageParser) {
        userId = liveMessageParser.getUserId();
        message = liveMessageParser.getMessage();
        videoId = liveMessageParser.getVideoId();
    }

    /**
     * The fromId argument is stored as userId.
     */
    public LiveMessage(String fromId, String messageText, String videoId) {
        this.userId = fromId;
        this.message = messageText;
        this.videoId = videoId;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * LiveMessage().setUserId(id).setMessage(text).
     */
    public LiveMessage setUserId(String userId) {
        this.userId = userId;

        return this;
    }

    public LiveMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public LiveMessage setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
