/*
 * Single constant user_id, in a type named for the user:changes event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum user__changes__e {
    user_id
}
