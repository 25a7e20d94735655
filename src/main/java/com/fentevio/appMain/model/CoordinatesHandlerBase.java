/*
 * Picks a radius from a coordinate sample's age and type.
 */
package com.fentevio.appMain.model;

public class CoordinatesHandlerBase {

    private static final int FIRST_TIME_INTERVAL = 600;
    private static final int SECOND_TIME_INTERVAL = 86400;
    private static final int FIRST_RADIUS = 1000;
    private static final int SECOND_RADIUS = 10000;
    private static final int THIRD_RADIUS = 50000;

    /**
     * Below 600 seconds the result is -1 for type 1 and 1000 otherwise; from 600 through 86400 it
     * is 10000; above that it is 50000. For example, 3600 seconds gives 10000.
     */
    public int getRadius(Coordinates coordinates) {
        return coordinates.secondsForLastMeasurement < FIRST_TIME_INTERVAL ? coordinates.type == 1 ? -1 : FIRST_RADIUS : (coordinates.secondsForLastMeasurement >= FIRST_TIME_INTERVAL && coordinates.secondsForLastMeasurement <= SECOND_TIME_INTERVAL ? SECOND_RADIUS : THIRD_RADIUS);
    }
}
