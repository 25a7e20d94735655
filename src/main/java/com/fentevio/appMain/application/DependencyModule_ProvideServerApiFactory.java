/*
 * Dagger factory for the server API, built the same way as the GPS handler factory. Its get()
 * resolves the realm and login controller singletons, calls DependencyModule.provideServerApi with
 * them, and throws NullPointerException on a null result. Because it is wrapped in ScopedProvider,
 * this runs once per component.
 */
package com.fentevio.appMain.application;

import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.server.ServerApiBase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DependencyModule_ProvideServerApiFactory implements Factory<ServerApiBase> {
  private final DependencyModule module;
  private final Provider<RealmInterface> realmProvider;
  private final Provider<LoginControllerBase> loginControllerProvider;

  public DependencyModule_ProvideServerApiFactory(
      DependencyModule module, Provider<RealmInterface> realmProvider, Provider<LoginControllerBase> loginControllerProvider) {
    assert module != null;
    this.module = module;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
    assert loginControllerProvider != null;
    this.loginControllerProvider = loginControllerProvider;
  }

  @Override
  public ServerApiBase get() {
    ServerApiBase provided = module.provideServerApi(realmProvider.get(), loginControllerProvider.get());
    // A provides method that is not marked @Nullable must yield an object, so a null becomes an
    // immediate failure here instead of being handed to callers.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServerApiBase> create(
      DependencyModule module, Provider<RealmInterface> realmProvider, Provider<LoginControllerBase> loginControllerProvider) {
    return new DependencyModule_ProvideServerApiFactory(module, realmProvider, loginControllerProvider);
  }
}
