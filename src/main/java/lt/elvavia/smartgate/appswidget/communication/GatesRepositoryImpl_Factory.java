/*
 * Builds GatesRepositoryImpl objects for Dagger. The factory keeps three providers, and each get()
 * call pulls an ApiService, a Context and an Analytics from them and hands them to newInstance,
 * which calls the constructor in that argument order.
 */
package lt.elvavia.smartgate.appswidget.communication;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import lt.elvavia.smartgate.appswidget.base.Analytics;

public final class GatesRepositoryImpl_Factory implements Factory<GatesRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Analytics> analyticsProvider;

  public GatesRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider, Provider<Analytics> analyticsProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public GatesRepositoryImpl get() {
    // The providers are asked again on every call rather than once, so whether repeated get()
    // calls share the same dependencies depends on how each provider is scoped.
    return newInstance(apiServiceProvider.get(), contextProvider.get(), analyticsProvider.get());
  }

  public static GatesRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider, Provider<Analytics> analyticsProvider) {
    return new GatesRepositoryImpl_Factory(apiServiceProvider, contextProvider, analyticsProvider);
  }

  public static GatesRepositoryImpl newInstance(ApiService apiService, Context context,
      Analytics analytics) {
    return new GatesRepositoryImpl(apiService, context, analytics);
  }
}
