/*
 * Single constant video_id, in a type named for the video:ban event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__ban__e {
    video_id
}
