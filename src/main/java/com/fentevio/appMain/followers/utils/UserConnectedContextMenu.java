/*
 * Adds a per-user preparation step, returning a raw Observable, to the context-menu contract.
 */
package com.fentevio.appMain.followers.utils;

import rx.Observable;

public interface UserConnectedContextMenu extends BaseContextMenu {
    Observable prepareContextMenu(String userId);
}
