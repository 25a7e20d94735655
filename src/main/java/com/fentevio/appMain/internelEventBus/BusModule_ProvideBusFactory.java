/*
 * Hands the module's event bus to dependency injection: get asks the module each time it runs and
 * refuses null, and create binds a new factory to one module.
 */
package com.fentevio.appMain.internelEventBus;

import com.google.common.eventbus.EventBus;

import dagger.internal.Factory;

/**
 * Creates the event bus. DaggerApplicationComponent wraps it in a ScopedProvider, so provideBus
 * runs only once.
 */
public final class BusModule_ProvideBusFactory implements Factory<EventBus> {
  private final BusModule module;

  public BusModule_ProvideBusFactory(BusModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    EventBus provided = module.provideBus();
    // A null bus fails here, at the provider, rather than at its first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(BusModule module) {
    return new BusModule_ProvideBusFactory(module);
  }
}
