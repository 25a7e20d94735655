package com.fentevio.appMain.events.eventsMappers;

/**
 * Single constant id, in a type named for the video:reanimate event.
 */
public enum video__reanimate__e {
    id
}
