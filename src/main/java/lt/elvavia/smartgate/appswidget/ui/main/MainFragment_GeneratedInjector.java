package lt.elvavia.smartgate.appswidget.ui.main;

public interface MainFragment_GeneratedInjector {
  /**
   * Implemented by the component that fills the main fragment's injected fields.
   */
  void injectMainFragment(MainFragment mainFragment);
}
