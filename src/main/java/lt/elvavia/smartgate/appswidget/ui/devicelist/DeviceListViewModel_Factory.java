/*
 * Builds DeviceListViewModel instances for the dependency graph from a repository provider and a
 * context provider. get() resolves both providers each time and hands the values to newInstance,
 * so every call gives a new view model. create wires the factory from providers; newInstance takes
 * values that are already resolved.
 */
package lt.elvavia.smartgate.appswidget.ui.devicelist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import lt.elvavia.smartgate.appswidget.communication.GatesRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeviceListViewModel_Factory implements Factory<DeviceListViewModel> {
  private final Provider<GatesRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  public DeviceListViewModel_Factory(Provider<GatesRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceListViewModel get() {
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static DeviceListViewModel_Factory create(
      Provider<GatesRepository> repositoryProvider, Provider<Context> contextProvider) {
    return new DeviceListViewModel_Factory(repositoryProvider, contextProvider);
  }

  public static DeviceListViewModel newInstance(GatesRepository repository, Context context) {
    // Arguments must stay in constructor order: repository first, then context.
    return new DeviceListViewModel(repository, context);
  }
}
