/*
 * Dagger implementation of ApplicationComponent. The Builder collects the two modules, the
 * constructor wires one provider per dependency, and each accessor returns that provider's
 * instance. Every provider is wrapped in ScopedProvider, so the first get() runs the module method
 * and later calls return the same object. The result is component-wide singletons that are created
 * lazily on first request.
 */
package com.fentevio.appMain.application;

import com.google.common.eventbus.EventBus;
import com.fentevio.appMain.internelEventBus.BusModule;
import com.fentevio.appMain.internelEventBus.BusModule_ProvideBusFactory;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.RealmInterface;
import com.fentevio.appMain.sensors.gps.GpsHandlerFlavors;
import com.fentevio.appMain.server.ServerApiBase;
import com.fentevio.appMain.uploader.UploaderManager;
import com.fentevio.appMain.videoRecord.kernel.Call;

import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<EventBus> provideBusProvider;
  private Provider<LoginControllerBase> provideLoginControllerProvider;
  private Provider<GpsHandlerFlavors> provideGpsHandlerProvider;
  private Provider<ServerApiBase> provideServerApiProvider;
  private Provider<UploaderManager> provideUploaderManagerProvider;
  private Provider<RealmInterface> provideRealmInstanceProvider;
  private Provider<Call> provideCallProvider;
  private Provider<Logger> provideLoggerProvider;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here. The realm and login controller providers are passed into later
   * factories, so they must be assigned before those factories are created. Otherwise a null would
   * be captured, and the factory's asserts would fail or its get() would throw.
   */
  private void initialize(final Builder builder) {

    this.provideRealmInstanceProvider =
        ScopedProvider.create(
            DependencyModule_ProvideRealmInstanceFactory.create(builder.dependencyModule));

    // This factory takes the realm provider, so the first loginController() call also creates the
    // realm wrapper.
    this.provideLoginControllerProvider =
        ScopedProvider.create(
            DependencyModule_ProvideLoginControllerFactory.create(
                builder.dependencyModule, provideRealmInstanceProvider));

    // Uses the same scoped realm and login controller providers as the GPS handler below, so both
    // receive identical instances.
    this.provideServerApiProvider =
        ScopedProvider.create(
            DependencyModule_ProvideServerApiFactory.create(
                builder.dependencyModule, provideRealmInstanceProvider, provideLoginControllerProvider));

    this.provideGpsHandlerProvider =
        ScopedProvider.create(
            DependencyModule_ProvideGpsHandlerFactory.create(
                builder.dependencyModule, provideRealmInstanceProvider, provideLoginControllerProvider));

    // The bus factory comes from BusModule, which build() creates by default when none was set.
    this.provideBusProvider = ScopedProvider.create(
        BusModule_ProvideBusFactory.create(builder.busModule));

    this.provideUploaderManagerProvider =
        ScopedProvider.create(
            DependencyModule_ProvideUploaderManagerFactory.create(builder.dependencyModule));

    this.provideCallProvider =
        ScopedProvider.create(
            DependencyModule_ProvideCallFactory.create(builder.dependencyModule));

    this.provideLoggerProvider =
        ScopedProvider.create(
            DependencyModule_ProvideLoggerFactory.create(builder.dependencyModule));
  }

  @Override
  public void inject(MainApplication mainApplication) {
    // MainApplication declares no injected members, so this injector is a no-op and leaves the
    // object untouched.
    MembersInjectors.<MainApplication>noOp().injectMembers(mainApplication);
  }

  @Override
  public LoginControllerBase loginController() {
    return provideLoginControllerProvider.get();
  }

  @Override
  public ServerApiBase serverApi() {
    return provideServerApiProvider.get();
  }

  @Override
  public RealmInterface realmInstance() {
    return provideRealmInstanceProvider.get();
  }

  @Override
  public GpsHandlerFlavors gpsHandler() {
    return provideGpsHandlerProvider.get();
  }

  @Override
  public EventBus bus() {
    return provideBusProvider.get();
  }

  @Override
  public UploaderManager uploaderManager() {
    return provideUploaderManagerProvider.get();
  }

  @Override
  public Call call() {
    return provideCallProvider.get();
  }

  @Override
  public Logger logger() {
    return provideLoggerProvider.get();
  }


  public static final class Builder {
    private DependencyModule dependencyModule;
    private BusModule busModule;

    private Builder() {
    }

    /**
     * The bus module is optional and defaults to a new instance. The dependency module must be
     * supplied because its constructor needs a Context, so a missing one fails here with
     * IllegalStateException instead of later.
     */
    public ApplicationComponent build() {
      if (busModule == null) {
        this.busModule = new BusModule();
      }
      if (dependencyModule == null) {
        throw new IllegalStateException("dependencyModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException and returns the builder for chaining.
     */
    public Builder busModule(BusModule busModule) {
      if (busModule == null) {
        throw new NullPointerException("busModule");
      }
      this.busModule = busModule;
      return this;
    }
    public Builder dependencyModule(DependencyModule dependencyModule) {
      if (dependencyModule == null) {
        throw new NullPointerException("dependencyModule");
      }
      this.dependencyModule = dependencyModule;
      return this;
    }
  }
}
