/*
 * Constants video_id and message, plus a nested enum user holding id, named for video:live_msg.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__live_msg__e {
    video_id,
    message;

    public enum user{
        id
    }

}
