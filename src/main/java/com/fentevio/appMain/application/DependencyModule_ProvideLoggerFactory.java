/*
 * Hands the module's logger to dependency injection: get asks the module each time it runs and
 * refuses null, and create binds a new factory to one module.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.logs.Logger;

import dagger.internal.Factory;

/**
 * Creates the logger. DaggerApplicationComponent wraps it in a ScopedProvider, so
 * provideLogger runs only once.
 */
public final class DependencyModule_ProvideLoggerFactory implements Factory<Logger> {
  private final DependencyModule module;

  public DependencyModule_ProvideLoggerFactory(DependencyModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Logger get() {
    Logger provided = module.provideLogger();
    // A null logger fails here, at the provider, rather than at its first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Logger> create(DependencyModule module) {
    return new DependencyModule_ProvideLoggerFactory(module);
  }
}
