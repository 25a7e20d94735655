/*
 * Constants id, audio_url and event_user_id, named for the video:observe_begin event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__observe_begin__e {
    id,
    audio_url,
    event_user_id
}
