/*
 * Resolves a tagged layout root to its generated binding object, and a layout tag back to its
 * layout id, for the five layouts that use data binding. getDataBinder needs both the requested
 * layout id and the root's tag to agree before it builds a binding. getLayoutId is the reverse
 * lookup over the same five tags. convertBrIdToString names the two variable ids that the binding
 * classes pass to notifyPropertyChanged and setVariable.
 */
package lt.elvavia.smartgate.appswidget;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lt.elvavia.smartgate.appswidget.databinding.ActivityLoginBindingImpl;
import lt.elvavia.smartgate.appswidget.databinding.DeviceLayoutBindingImpl;
import lt.elvavia.smartgate.appswidget.databinding.FragmentChangePasswordBindingImpl;
import lt.elvavia.smartgate.appswidget.databinding.FragmentDeviceListBindingImpl;
import lt.elvavia.smartgate.appswidget.databinding.FragmentSettingsBindingImpl;

/**
 * Maps each data binding layout to its binding class. The root of such a layout is tagged
 * "layout/<name>_0"; R ids are not constants here, so the layouts are matched one by one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // Every branch below compares the tag, so an untagged view fails here with its own message
    // rather than with the generic one at the end.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Both conditions must hold. For example, a root tagged layout/device_layout_0 passed with
    // R.layout.activity_login matches no branch and falls through to the IllegalArgumentException.
    if (layoutId == R.layout.activity_login && "layout/activity_login_0".equals(tag)) {
      return new ActivityLoginBindingImpl(component, view);
    }
    if (layoutId == R.layout.device_layout && "layout/device_layout_0".equals(tag)) {
      return new DeviceLayoutBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_change_password && "layout/fragment_change_password_0".equals(tag)) {
      return new FragmentChangePasswordBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_device_list && "layout/fragment_device_list_0".equals(tag)) {
      return new FragmentDeviceListBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_settings && "layout/fragment_settings_0".equals(tag)) {
      return new FragmentSettingsBindingImpl(component, view);
    }
    // Reached when the layout id is unknown or the tag belongs to another layout; the message
    // carries both values.
    throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The check is needed because a Java switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_login_0": return R.layout.activity_login;
      case "layout/device_layout_0": return R.layout.device_layout;
      case "layout/fragment_change_password_0": return R.layout.fragment_change_password;
      case "layout/fragment_device_list_0": return R.layout.fragment_device_list;
      case "layout/fragment_settings_0": return R.layout.fragment_settings;
      // Android resource ids are never 0, so callers can tell an unknown tag from a real layout.
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Binding variable 0 is "_all" and 1 is "viewModel", the ids the binding classes use.
    return localId == 0 ? "_all" : localId == 1 ? "viewModel" : null;
  }
}
