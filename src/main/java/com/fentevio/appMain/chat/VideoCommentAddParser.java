/*
 * Reads a video-comment-added server event into this parser: the acting user's id, the video id,
 * the modify timestamp, the comment id and the body, all as strings. parse chains five map steps
 * onto baseObservable. Each step reads one key from the captured serverObject, stores the value on
 * this instance and returns the instance. The observable therefore emits this same parser with the
 * fields filled in. The fields are set only as an emission passes through the maps, so the getters
 * return null before that.
 */
package com.fentevio.appMain.chat;

import com.fentevio.appMain.events.eventsMappers.video__comment_add__e;
import com.fentevio.appMain.events.parser.BaseEventsParser;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;
import rx.functions.Func1;

public class VideoCommentAddParser extends BaseEventsParser<VideoCommentAddParser>{
    private String userId;
    private String chatId;
    private String modifyTs;
    private String commentId;
    private String body;

    @Override
    public Observable<VideoCommentAddParser> parse(final ServerObject serverObject) {
        // The maps run in the order written and each ignores its input, so the chain emits
        // whatever the last setter returns, which is this parser.
        return baseObservable
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return setUserId(
                                    serverObject.optString(video__comment_add__e.event_user_id.toString())
                            );
                        }
                    })
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            // The video_id key is stored as the chat id, so getChatId returns the
                            // id of the video that the comment belongs to.
                            return setChatId(
                                    serverObject.optString(video__comment_add__e.video_id.toString())
                            );
                        }
                    })
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return setModifyTs(
                                    serverObject.optString(video__comment_add__e.modify_ts.toString())
                            );
                        }
                    })
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return setCommentId(
                                    serverObject.optString(video__comment_add__e.comment_id.toString())
                            );
                        }
                    })
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return setBody(
                                    serverObject.optString(video__comment_add__e.body.toString())
                            );
                        }
                    });

    }
    public String getUserId() { return userId; }

    /**
     * The setters are private and return this so each map step can pass the parser along; outside
     * code can only read the values.
     */
    private VideoCommentAddParser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getChatId() { return chatId; }

    private VideoCommentAddParser setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public String getModifyTs() {
        return modifyTs;
    }

    private VideoCommentAddParser setModifyTs(String modifyTs) {
        this.modifyTs = modifyTs;
        return this;
    }

    public String getCommentId() {
        return commentId;
    }

    private VideoCommentAddParser setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public String getBody() {
        return body;
    }

    private VideoCommentAddParser setBody(String body) {
        this.body = body;
        return this;
    }
}
