/*
 * Presence states a user avatar can show.
 */
package com.fentevio.appMain.user;

public enum AvatarStatus {
    OFFLINE,
    RECORDING,
    BOT,
    ONLINE
}
