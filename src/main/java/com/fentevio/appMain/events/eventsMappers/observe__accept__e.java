package com.fentevio.appMain.events.eventsMappers;

/**
 * Mirrors observe:accept, the event that follows an observe:request.
 */
public enum observe__accept__e {
    id,//int
    observer_token,//String
    proxy_port_video,//int
    proxy_host//String
}
