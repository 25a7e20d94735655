/*
 * Adds nothing to GpsHandler and inherits its behavior unchanged.
 */
package com.fentevio.appMain.sensors.gps;

public class GpsHandlerFlavors extends GpsHandler {

}
