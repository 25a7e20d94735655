/*
 * Single constant id, in a type named for the video:observe_end event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__observe_end__e {
    id
}
