/*
 * Declares no constants; the lone semicolon leaves the constant list empty.
 */
package com.fentevio.appMain.events.eventsMappers;

public enum feedback__request__e {

    ;
}
