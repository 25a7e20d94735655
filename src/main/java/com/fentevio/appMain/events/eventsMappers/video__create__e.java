/*
 * Constants id and event_user_id, in a type named for the video:create event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__create__e {

    id,
    event_user_id
}
