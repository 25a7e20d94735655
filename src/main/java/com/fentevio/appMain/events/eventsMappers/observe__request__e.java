package com.fentevio.appMain.events.eventsMappers;

/**
 * Mirrors observe:request, which carries both id and request_id.
 */
public enum observe__request__e {
    video_id,//int
    id,
    req_count,//int
    request_id,//int
    observer_id//int
}
