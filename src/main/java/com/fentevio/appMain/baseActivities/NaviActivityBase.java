/*
 * Forwards each lifecycle callback to a Navi activity emitter after the superclass handles it, so
 * listeners registered through addListener receive this activity's events. The three NaviComponent
 * methods delegate to that same emitter. Holds the current loaders, and restartLoader reruns
 * currentLoader with this activity as its lifecycle source.
 */
package com.fentevio.appMain.baseActivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentevio.appMain.core.IBaseStreamContainer;
import com.fentevio.appMain.core.RXLoader;
import com.fentevio.appMain.core.RXPaginationLoader;
import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.navi.internal.NaviEmitter;

/**
 * The base class implementing {@link NaviComponent} interface in order to support correct stopping
 * of any tasks in activities,  that inherits from {@link NaviActivityBase}
 */
public class NaviActivityBase extends AppCompatActivity implements NaviComponent {
    /**
     * One emitter per activity, shared by handlesEvents, addListener, removeListener and every
     * lifecycle forwarder below.
     */
    protected final NaviEmitter naviComponent = NaviEmitter.createActivityEmitter();

    @Override
    public boolean handlesEvents(Event... events) {
        return naviComponent.handlesEvents(events);
    }

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        naviComponent.addListener(event, listener);
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        naviComponent.removeListener(listener);
    }

    /**
     * Package-private, so only code in this package can assign it; restartLoader requires it to be
     * non-null.
     */
    RXLoader currentLoader;

    RXPaginationLoader<IBaseStreamContainer> currentPaginationLoader;

    /**
     * Restart the current loader; throws if no loader is initialized
     */
    protected void restartLoader() {
        if (currentLoader == null) {
            throw new IllegalStateException("Loader is not initialized");
        }

        // Passes this activity so the load runs against its Navi lifecycle events.
        currentLoader.loadInLifeCycle(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarding after super means emitter listeners run only once the framework's onCreate
        // has completed; the same order holds for each callback below.
        naviComponent.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        naviComponent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviComponent.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        naviComponent.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        naviComponent.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviComponent.onDestroy();
    }

}
