/*
 * Immutable holder for one user id, taken from the constructor's itemId argument.
 */
package com.fentevio.appMain.internelEventBus;

public class OnUserClickList {
    public final String userId;

    public OnUserClickList(String itemId) {
        this.userId = itemId;
    }

}
