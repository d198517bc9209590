package lt.elvavia.smartgate.appswidget.ui.devicelist;

public interface DeviceListFragment_GeneratedInjector {
  /**
   * Implemented by the component that fills the fragment's injected fields.
   */
  void injectDeviceListFragment(DeviceListFragment deviceListFragment);
}
