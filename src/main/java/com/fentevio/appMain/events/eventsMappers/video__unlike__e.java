/*
 * Single constant video_id, in a type named for the video:unlike event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__unlike__e {
    video_id
}
