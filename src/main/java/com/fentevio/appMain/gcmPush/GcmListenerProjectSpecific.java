package com.fentevio.appMain.gcmPush;

import java.util.Map;

/**
 * links Server methods, to classes, witch wait this method messages
 */
public class GcmListenerProjectSpecific {

    /**
     * Hook for extra server-method handlers. It adds none, so the map stays as given.
     */
    public static void addExtraHandlers(Map<String, PushBase> pushHandlers) {
    }
}
