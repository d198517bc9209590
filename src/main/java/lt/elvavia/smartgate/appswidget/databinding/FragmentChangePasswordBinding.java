/*
 * Declares the typed handle for the change-password layout: eight public views taken from
 * fragment_change_password and the bindable mViewModel. A subclass stores mViewModel through
 * setViewModel. Instances come from the static methods. inflate builds the views from the layout,
 * while bind wraps a view tree that already exists. Both use the default binding component unless
 * one is passed.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lt.elvavia.smartgate.appswidget.R;
import lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel;

public abstract class FragmentChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button changePassword;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword2;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final ProgressBar photosAcitvityIndicator2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @Bindable
  protected ChangePasswordViewModel mViewModel;

  /**
   * Only assigns the view fields. The subclass supplies the views in this parameter order,
   * together with the count of observed local fields.
   */
  protected FragmentChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button changePassword, EditText confirmPassword, EditText newPassword, EditText oldPassword2,
      EditText phoneNumberEditText, ProgressBar photosAcitvityIndicator2, TextView textView3,
      TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePassword = changePassword;
    this.confirmPassword = confirmPassword;
    this.newPassword = newPassword;
    this.oldPassword2 = oldPassword2;
    this.phoneNumberEditText = phoneNumberEditText;
    this.photosAcitvityIndicator2 = photosAcitvityIndicator2;
    this.textView3 = textView3;
    this.textView5 = textView5;
  }

  /**
   * Implementations store the model and schedule a rebind, so the view values follow it.
   */
  public abstract void setViewModel(@Nullable ChangePasswordViewModel viewModel);

  @Nullable
  public ChangePasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass through unchanged, so the caller decides whether the inflated
    // tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<FragmentChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_change_password, null, false, component);
  }

  public static FragmentChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for the given view. The cast assumes
    // that view came from fragment_change_password.
    return (FragmentChangePasswordBinding)bind(component, view, R.layout.fragment_change_password);
  }
}
