/*
 * Constants count_watchers and id, in a type named for the video:start_view event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__start_view__e {
    count_watchers,
    id
}
