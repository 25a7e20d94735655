/*
 * Single constant id, in a type named for the video:pause event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__pause__e {
    id
}
