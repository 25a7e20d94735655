/*
 * Hands the module's call to dependency injection: get asks the module each time it runs and
 * refuses null, and create binds a new factory to one module.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.videoRecord.kernel.Call;

import dagger.internal.Factory;

/**
 * Creates the video call. DaggerApplicationComponent wraps it in a ScopedProvider, so
 * provideCall runs only once.
 */
public final class DependencyModule_ProvideCallFactory implements Factory<Call> {
  private final DependencyModule module;

  public DependencyModule_ProvideCallFactory(DependencyModule module) {
    // Checked only when assertions are enabled; without them a null module shows up first in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Call get() {
    Call provided = module.provideCall();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Call> create(DependencyModule module) {
    return new DependencyModule_ProvideCallFactory(module);
  }
}
