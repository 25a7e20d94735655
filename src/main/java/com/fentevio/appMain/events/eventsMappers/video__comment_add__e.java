/*
 * Five constants, event_user_id through body, named for the video:comment_add event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__comment_add__e {
    event_user_id,
    video_id,
    modify_ts,
    comment_id,
    body
}
