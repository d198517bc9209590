package lt.elvavia.smartgate.appswidget.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  /**
   * Implemented by the component that fills the settings fragment's injected fields.
   */
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
