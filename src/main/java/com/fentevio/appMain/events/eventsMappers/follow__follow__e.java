/*
 * Two constants, from and to, in a type named for the follow:follow event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum follow__follow__e {
    from,
    to
}
