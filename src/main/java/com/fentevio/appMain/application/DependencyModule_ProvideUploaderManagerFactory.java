/*
 * Hands the module's uploader manager to dependency injection: get asks the module each time it
 * runs and refuses null, and create binds a new factory to one module.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.uploader.UploaderManager;

import dagger.internal.Factory;

/**
 * Creates the uploader manager. DaggerApplicationComponent wraps it in a ScopedProvider, so
 * provideUploaderManager runs only once.
 */
public final class DependencyModule_ProvideUploaderManagerFactory implements Factory<UploaderManager> {
  private final DependencyModule module;

  public DependencyModule_ProvideUploaderManagerFactory(DependencyModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UploaderManager get() {
    UploaderManager provided = module.provideUploaderManager();
    // Null is refused here, so whatever receives the uploader manager through this factory gets a
    // non-null one or an exception at the provider.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UploaderManager> create(DependencyModule module) {
    return new DependencyModule_ProvideUploaderManagerFactory(module);
  }
}
