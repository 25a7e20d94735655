/*
 * Adds nothing to GpsDisabledWindow and inherits its behavior unchanged.
 */
package com.fentevio.appMain.sensors.gps;

public class GpsDisabledWindowFlavors extends GpsDisabledWindow {

}
