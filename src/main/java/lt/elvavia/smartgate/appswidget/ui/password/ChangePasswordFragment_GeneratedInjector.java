package lt.elvavia.smartgate.appswidget.ui.password;

public interface ChangePasswordFragment_GeneratedInjector {
  /**
   * Implemented by the component that fills this fragment's injected fields.
   */
  void injectChangePasswordFragment(ChangePasswordFragment changePasswordFragment);
}
