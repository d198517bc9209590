/*
 * Abstract binding type for fragment_settings. It holds the five views that have ids as final
 * fields, each set once by the constructor. inflate and bind are its entry points, and both use
 * the default binding component. inflate builds a new view hierarchy, while bind wraps an existing
 * one and casts the result to this type.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lt.elvavia.smartgate.appswidget.R;

/**
 * Base binding for the settings layout; it declares no variables and only exposes the views that
 * have ids in fragment_settings.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button openAppSettings;

  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button changePasswordButton, CheckBox checkBox, TextView hintText, Button logoutButton,
      Button openAppSettings) {
    // The local field count goes straight to ViewDataBinding; the settings binding passes 0, since
    // it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.changePasswordButton = changePasswordButton;
    this.checkBox = checkBox;
    this.hintText = hintText;
    this.logoutButton = logoutButton;
    this.openAppSettings = openAppSettings;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. attachToRoot decides whether the inflated hierarchy is added to root.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // The cast holds only when view is the root of fragment_settings; otherwise the mapper throws
    // before this cast is reached.
    return (FragmentSettingsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_settings);
  }
}
