/*
 * Event type with no fields, so only its class carries meaning.
 */
package com.fentevio.appMain.internelEventBus;

public class OnFollowersNeedUpdate {
    public OnFollowersNeedUpdate() {
    }
}
