/*
 * Subclass that adds no handlers and inherits every subscription and init unchanged.
 */
package com.fentevio.appMain.internelEventBus;

public class PersistentEventsListenersFlavors extends PersistentEventsListeners{
}
