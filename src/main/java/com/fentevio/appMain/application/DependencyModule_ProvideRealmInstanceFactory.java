/*
 * Hands the module's realm wrapper to dependency injection: get asks the module each time it runs
 * and refuses null, and create binds a new factory to one module.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.model.db.RealmInterface;

import dagger.internal.Factory;

/**
 * Creates the realm wrapper. DaggerApplicationComponent wraps it in a ScopedProvider, so
 * provideRealmInstance runs only once.
 */
public final class DependencyModule_ProvideRealmInstanceFactory implements Factory<RealmInterface> {
  private final DependencyModule module;

  public DependencyModule_ProvideRealmInstanceFactory(DependencyModule module) {
    // Checked only when assertions are enabled; without them a null module is first noticed in
    // get, as a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override
  public RealmInterface get() {
    RealmInterface provided = module.provideRealmInstance();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RealmInterface> create(DependencyModule module) {
    return new DependencyModule_ProvideRealmInstanceFactory(module);
  }
}
