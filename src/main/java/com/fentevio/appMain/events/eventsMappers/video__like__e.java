/*
 * Single constant video_id, in a type named for the video:like event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__like__e {
    video_id
}
