/*
 * Single constant video_id, in a type named for the video:unban event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__unban__e {
    video_id
}
