/*
 * Fragment that acts as a Navi component. It hands listener registration and queries to one
 * emitter and relays its own start, stop and destroy callbacks to that emitter. Listeners added
 * through addListener therefore hear these fragment lifecycle events.
 */
package com.fentevio.appMain.baseFragments;

import android.support.v4.app.Fragment;

import com.fentevio.appMain.core.IBaseStreamContainer;
import com.fentevio.appMain.core.RXLoader;
import com.fentevio.appMain.core.RXPaginationLoader;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.navi.internal.NaviEmitter;

public class NaviFragmentBase extends Fragment implements NaviComponent {
    protected final NaviEmitter naviEmitter = NaviEmitter.createActivityEmitter();
    RXLoader currentLoader;
    RXPaginationLoader<IBaseStreamContainer> currentPaginationLoader;

    @Override
    public boolean handlesEvents(Event... events) {
        return naviEmitter.handlesEvents(events);
    }

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        naviEmitter.addListener(event, listener);
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        naviEmitter.removeListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The emitter is notified after super, so listeners run once the fragment's own start
        // handling has finished.
        naviEmitter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        naviEmitter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners waiting for destroy are fired last, after the fragment's own teardown.
        naviEmitter.onDestroy();
    }
}
