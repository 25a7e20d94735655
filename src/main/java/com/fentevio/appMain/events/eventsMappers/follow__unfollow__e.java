/*
 * Two constants, from and to, in a type named for the follow:unfollow event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum follow__unfollow__e {
    from,
    to
}
