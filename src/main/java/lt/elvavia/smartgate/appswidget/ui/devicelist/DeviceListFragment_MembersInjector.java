/*
 * Fills the repository and analytics fields of a DeviceListFragment that already exists, using two
 * providers. injectMembers asks each provider for a value on every call and assigns it through the
 * static helpers. Callers can also use those helpers alone to set one field.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist;

import dagger.MembersInjector;

import javax.inject.Provider;

import lt.elvavia.smartgate.appswidget.base.Analytics;
import lt.elvavia.smartgate.appswidget.communication.GatesRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceListFragment_MembersInjector implements MembersInjector<DeviceListFragment> {
  private final Provider<GatesRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public DeviceListFragment_MembersInjector(Provider<GatesRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<DeviceListFragment> create(
      Provider<GatesRepository> repositoryProvider, Provider<Analytics> analyticsProvider) {
    return new DeviceListFragment_MembersInjector(repositoryProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(DeviceListFragment instance) {
    // Each call fetches fresh values, so whether the fragment shares instances depends on how the
    // providers are scoped. Repository is assigned before analytics.
    injectRepository(instance, repositoryProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectRepository(DeviceListFragment instance,
      GatesRepository repository) {
    // Plain field writes, so repository and analytics must be visible from this package.
    instance.repository = repository;
  }

  public static void injectAnalytics(DeviceListFragment instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
