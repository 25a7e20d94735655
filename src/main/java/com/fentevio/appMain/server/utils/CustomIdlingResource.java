/*
 * Espresso idling resource that reports idle while no registered ids are pending. registerResource
 * and unregisterResource keep a list of busy ids and recompute idle after each change. The
 * registered callback is told only when idle turns from false to true.
 */
package com.fentevio.appMain.server.utils;

import android.support.test.espresso.IdlingResource;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CustomIdlingResource implements IdlingResource {
    protected boolean idle = true;
    /**
     * List.remove(Object) drops one occurrence, so an id registered twice must be unregistered
     * twice before idle returns. Removing an unknown id changes nothing.
     */
    private final List resources = new ArrayList();
    private ResourceCallback callback;

    /**
     * Does nothing when the state is unchanged, so the callback fires once per transition to idle.
     */
    protected void setIdle(boolean z) {
        if (idle != z) {
            idle = z;
            if (idle && callback != null) {
                callback.onTransitionToIdle();
            }
        }
    }

    public String getName() {
        return getClass().getName();
    }

    public boolean isIdleNow() {
        return idle && resources.size() == 0;
    }

    public void registerIdleTransitionCallback(ResourceCallback resourceCallback) {
        callback = resourceCallback;
    }

    public void registerResource(String id) {
        resources.add(id);
        updateIdle();
    }

    public void unregisterResource(String id) {
        resources.remove(id);
        updateIdle();
    }

    private void updateIdle() {
        setIdle(resources.size() == 0);
        Log.i("AddBookmarks", "updateIdle: " + idle + " resourcesCount: " + resources.size());
    }
}
