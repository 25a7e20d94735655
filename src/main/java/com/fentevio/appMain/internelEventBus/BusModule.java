/*
 * Dagger module supplying one Guava EventBus, shared as a singleton within the component
 * installing it.
 */
package com.fentevio.appMain.internelEventBus;

import com.google.common.eventbus.EventBus;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BusModule {
    @Provides
    @Singleton
    EventBus provideBus() {
        return new EventBus();
    }
}
