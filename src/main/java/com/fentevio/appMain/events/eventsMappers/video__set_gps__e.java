/*
 * Five constants, lat through seconds, in a type named for the video:set_gps event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum video__set_gps__e {
    lat,
    lon,
    type, //"current_location/before_triangulation/after_triangulation"
    video_id,
    seconds
}
