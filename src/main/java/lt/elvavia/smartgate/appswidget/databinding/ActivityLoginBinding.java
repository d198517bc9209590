/*
 * Gives typed access to the views of the activity_login layout and to the LoginViewModel bound to
 * it. Every static bind and inflate overload ends in a deprecated variant that takes a binding
 * component; the short overloads pass DataBindingUtil.getDefaultComponent(). Inflation goes
 * through ViewDataBinding.inflateInternal with R.layout.activity_login. A concrete subclass
 * supplies the views to the constructor and implements setViewModel, which fills mViewModel for
 * getViewModel to return.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lt.elvavia.smartgate.appswidget.R;
import lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {

  /**
   * Holds the bound view model; it stays null until setViewModel is called, and getViewModel
   * returns it as it is.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  @NonNull
  public final TextView loginAppName;

  @NonNull
  public final CheckBox loginAutoLoginCheckbox;

  @NonNull
  public final ProgressBar loginLoader;

  @NonNull
  public final Button loginLogin;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final TextView loginPasswordHint;

  @NonNull
  public final EditText loginPasswordInput;

  @NonNull
  public final TextView loginPhoneHint;

  @NonNull
  public final EditText loginPhoneInput;

  @NonNull
  public final CheckBox loginPrivacyPolicyCheckbox;

  @NonNull
  public final ConstraintLayout loginRoot;

  /**
   * localFieldCount is the number of observable fields the subclass tracks; the eleven views
   * arrive already looked up and are kept as final references.
   */
  protected ActivityLoginBinding(Object bindingComponent, View view, int localFieldCount,
      TextView loginAppName, CheckBox loginAutoLoginCheckbox, ProgressBar loginLoader,
      Button loginLogin, ImageView loginLogo, TextView loginPasswordHint,
      EditText loginPasswordInput, TextView loginPhoneHint, EditText loginPhoneInput,
      CheckBox loginPrivacyPolicyCheckbox, ConstraintLayout loginRoot) {
    super(bindingComponent, view, localFieldCount);
    this.loginAppName = loginAppName;
    this.loginAutoLoginCheckbox = loginAutoLoginCheckbox;
    this.loginLoader = loginLoader;
    this.loginLogin = loginLogin;
    this.loginLogo = loginLogo;
    this.loginPasswordHint = loginPasswordHint;
    this.loginPasswordInput = loginPasswordInput;
    this.loginPhoneHint = loginPhoneHint;
    this.loginPhoneInput = loginPhoneInput;
    this.loginPrivacyPolicyCheckbox = loginPrivacyPolicyCheckbox;
    this.loginRoot = loginRoot;
  }

  /**
   * Binds to a view tree that was already inflated from activity_login, using the default binding
   * component.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id selects which binding is created for the view, and the result is cast to this
    // type.
    return (ActivityLoginBinding) bind(bindingComponent, view, R.layout.activity_login);
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy.
    return (ActivityLoginBinding) ViewDataBinding.inflateInternal(layoutInflater,
        R.layout.activity_login, null, false, bindingComponent);
  }

  @Deprecated
  public static ActivityLoginBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (ActivityLoginBinding) ViewDataBinding.inflateInternal(layoutInflater,
        R.layout.activity_login, viewGroup, attachToParent, bindingComponent);
  }

  public abstract void setViewModel(@Nullable LoginViewModel loginViewModel);

  /**
   * When attachToParent is false the viewGroup only supplies layout parameters; the default
   * binding component is used.
   */
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup, boolean attachToParent) {
    return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public LoginViewModel getViewModel() {
    return this.mViewModel;
  }
}
