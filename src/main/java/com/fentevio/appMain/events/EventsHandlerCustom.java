/*
 * EventsHandler asks this first, and true would stop dispatch; it always returns false.
 */
package com.fentevio.appMain.events;

import com.fentevio.appMain.server.ServerObject;

public class EventsHandlerCustom {

    public boolean actOnCommand(String event_name, ServerObject data_object) {
        return false;
    }

}
