/*
 * Gives typed access to the views of the device_layout layout and to its DeviceHolderViewModel.
 * Every static bind and inflate overload reaches a deprecated variant that takes a binding
 * component, and DataBindingUtil.getDefaultComponent() is passed when none is given. A concrete
 * subclass passes the looked-up views to the constructor and implements setViewModel, which fills
 * mViewModel for getViewModel.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import lt.elvavia.smartgate.appswidget.R;
import lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceHolderViewModel;

public abstract class DeviceLayoutBinding extends ViewDataBinding {

  /**
   * Null until setViewModel runs; subclasses read it when binding.
   */
  @Bindable
  protected DeviceHolderViewModel mViewModel;

  @NonNull
  public final LinearLayout controller1View;

  @NonNull
  public final LinearLayout controller2View;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView44;

  /**
   * The eight views come from the subclass already resolved; localFieldCount tells the base class
   * how many observable fields the subclass watches.
   */
  protected DeviceLayoutBinding(Object bindingComponent, View view, int localFieldCount,
      LinearLayout controller1View, LinearLayout controller2View, ImageView imageView4,
      TextView nameTextView, ProgressBar progressBar, ProgressBar progressBar2,
      TextView textView4, TextView textView44) {
    super(bindingComponent, view, localFieldCount);
    this.controller1View = controller1View;
    this.controller2View = controller2View;
    this.imageView4 = imageView4;
    this.nameTextView = nameTextView;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.textView4 = textView4;
    this.textView44 = textView44;
  }

  /**
   * Binds to a view that was inflated from device_layout, using the default binding component.
   */
  public static DeviceLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The layout id picks the binding for the view, and the result is cast to this class.
    return (DeviceLayoutBinding) bind(bindingComponent, view, R.layout.device_layout);
  }

  @NonNull
  @Deprecated
  public static DeviceLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // No parent is given and nothing is attached, so the caller places the returned root itself.
    return (DeviceLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater,
        R.layout.device_layout, null, false, bindingComponent);
  }

  @Deprecated
  public static DeviceLayoutBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (DeviceLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater,
        R.layout.device_layout, viewGroup, attachToParent, bindingComponent);
  }

  public abstract void setViewModel(@Nullable DeviceHolderViewModel deviceHolderViewModel);

  /**
   * With attachToParent false the parent only supplies layout parameters, and the view is not
   * added to it.
   */
  public static DeviceLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup, boolean attachToParent) {
    return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public DeviceHolderViewModel getViewModel() {
    return this.mViewModel;
  }
}
