/*
 * Has no state or behaviour beyond its no-argument constructor.
 */
package com.fentevio.appMain.core;

public class RXPaginationController {
    public RXPaginationController() {
    }
}
