/*
 * Constants user_id and video_id, in a type named for the hbquest:call_operator event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum hbquest__call_operator__e {
    user_id,
    video_id

}
