/*
 * Constants id and video_id, in a type named for the video:comment_delete event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__comment_delete__e {

    id, video_id
}
