package com.fentevio.appMain.application;

import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.model.db.RealmInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates the login controller. DaggerApplicationComponent wraps it in a ScopedProvider, so
 * provideLoginController runs only once.
 */
public final class DependencyModule_ProvideLoginControllerFactory implements Factory<LoginControllerBase> {
  private final DependencyModule module;
  private final Provider<RealmInterface> realmProvider;

  public DependencyModule_ProvideLoginControllerFactory(
      DependencyModule module, Provider<RealmInterface> realmProvider) {
    assert module != null;
    this.module = module;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  @Override
  public LoginControllerBase get() {
    // Resolving the provider creates the realm wrapper singleton first, if it does not exist yet.
    LoginControllerBase provided = module.provideLoginController(realmProvider.get());
    // A @Provides method without @Nullable must never yield null, so a null return fails here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LoginControllerBase> create(
      DependencyModule module, Provider<RealmInterface> realmProvider) {
    return new DependencyModule_ProvideLoginControllerFactory(module, realmProvider);
  }
}
