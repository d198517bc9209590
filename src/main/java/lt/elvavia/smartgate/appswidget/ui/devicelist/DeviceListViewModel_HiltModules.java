package lt.elvavia.smartgate.appswidget.ui.devicelist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceListViewModel_HiltModules {
  private DeviceListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the map of view models, keyed by its class, so it can be created by
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    public abstract ViewModel binds(DeviceListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks the class as a known view model key; the value true only records presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
