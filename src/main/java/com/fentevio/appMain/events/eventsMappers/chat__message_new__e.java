/*
 * Nine constants, id through message_id, in a type named for the chat:message_new event.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum chat__message_new__e {
    id,

    event_user_id,

    user1_id,
    user2_id,
    user1_last_msg_body,
    user2_last_msg_body,
    user1_last_msg_ts,
    user2_last_msg_ts,
    message_id,
}
