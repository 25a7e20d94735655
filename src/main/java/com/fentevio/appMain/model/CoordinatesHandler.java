/*
 * Adds nothing to CoordinatesHandlerBase and inherits its radius selection unchanged.
 */
package com.fentevio.appMain.model;

public class CoordinatesHandler extends CoordinatesHandlerBase {
}
