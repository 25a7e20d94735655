/*
 * Parses a string to a Double and gives 0.0 for an empty string or one that does not parse.
 */
package com.fentevio.appMain.utils;

public class DoubleUtils {

    public static Double parseDouble(String doubleString) {

        Double value = 0d;

        if (!doubleString.isEmpty()) {
            try {
                value = Double.valueOf(doubleString);
            } catch (Exception ignored) {

            }
        }

        return value;
    }
}
