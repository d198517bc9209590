/*
 * Connects the login screen's widgets to LoginViewModel in both directions. executeBindings pushes
 * phone, password, both checkbox states and the loader visibility from the model into the views,
 * while four InverseBindingListener objects copy user edits back into the model. The bitmask
 * mDirtyFlags records what must be refreshed: 0x1 when the observed isLogging LiveData changes,
 * 0x2 when a new view model is set, and 0x4 for a full invalidation. setViewModel, onFieldChange
 * and invalidateAll set bits and request a rebind; executeBindings clears the mask and acts on the
 * bits it took.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import lt.elvavia.smartgate.appswidget.R;
import lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loginRoot, 6);
    sViewsWithIds.put(R.id.loginAppName, 7);
    sViewsWithIds.put(R.id.loginPhoneHint, 8);
    sViewsWithIds.put(R.id.loginLogin, 9);
    sViewsWithIds.put(R.id.loginPasswordHint, 10);
    sViewsWithIds.put(R.id.loginLogo, 11);
  }
  @NonNull
  private final ScrollView mboundView0;
  // Inverse Binding Event Handlers
  private InverseBindingListener loginAutoLoginCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.autoLogin
      boolean viewModelAutoLogin = loginAutoLoginCheckbox.isChecked();
      LoginViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.setAutoLogin(viewModelAutoLogin);
      }
    }
  };
  private InverseBindingListener loginPasswordInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.password
      String viewModelPassword = TextViewBindingAdapter.getTextString(loginPasswordInput);
      LoginViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.setPassword(viewModelPassword);
      }
    }
  };
  private InverseBindingListener loginPhoneInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.phone
      String viewModelPhone = TextViewBindingAdapter.getTextString(loginPhoneInput);
      LoginViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.setPhone(viewModelPhone);
      }
    }
  };
  private InverseBindingListener loginPrivacyPolicyCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.acceptGDPR
      boolean viewModelAcceptGDPR = loginPrivacyPolicyCheckbox.isChecked();
      LoginViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.setAcceptGDPR(viewModelAcceptGDPR);
      }
    }
  };
  /**
   * Starts with every bit set, so nothing counts as clean before the constructor calls
   * invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
      ) {
    // The 1 is the count of observed local fields: only isLogging, which executeBindings registers
    // as local field 0.
    super(bindingComponent, root, 1
      , (TextView) bindings[7]
      , (CheckBox) bindings[4]
      , (ProgressBar) bindings[3]
      , (Button) bindings[9]
      , (ImageView) bindings[11]
      , (TextView) bindings[10]
      , (EditText) bindings[2]
      , (TextView) bindings[8]
      , (EditText) bindings[1]
      , (CheckBox) bindings[5]
      , (ConstraintLayout) bindings[6]
      );
    // Clears the layout tags that mapBindings used to find these views.
    this.loginAutoLoginCheckbox.setTag(null);
    this.loginLoader.setTag(null);
    this.loginPasswordInput.setTag(null);
    this.loginPhoneInput.setTag(null);
    this.loginPrivacyPolicyCheckbox.setTag(null);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Requests the first full bind. 0x4 falls inside all three masks tested in executeBindings, so
    // values, listeners and loader visibility are all set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replacing the mask instead of OR-ing into it is enough, because 0x4 alone triggers every
        // branch of executeBindings.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
          return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only variable id 1, the viewModel, is known; returning false tells the caller that any other
    // id was not applied.
    boolean variableSet = true;
    // 1 is the id of the viewModel variable
    if (1 == variableId) {
      setViewModel((lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x2 refreshes the model-derived values but not the listeners: 0x2 & 0x7 and 0x2 & 0x6
      // are non-zero, while 0x2 & 0x4 is zero.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the isLogging LiveData registered in executeBindings; any other id reports
    // no change.
    switch (localFieldId) {
        case 0 :
            return onChangeViewModelIsLogging((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsLogging(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLogging, int fieldId) {
    // 0 is the id for a change of all properties
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The mask is copied and reset under the lock, so a change that arrives during the bind sets
    // fresh bits and leads to another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelPhone = null;
    boolean viewModelAcceptGDPR = false;
    lt.elvavia.smartgate.appswidget.ui.login.LoginViewModel viewModel = mViewModel;
    java.lang.String viewModelPassword = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLogging = null;
    java.lang.Boolean viewModelIsLoggingGetValue = null;
    boolean viewModelIsLoggingBoolean = false;
    int viewModelLoginLoaderViewVISIB = 0;
    boolean viewModelAutoLogin = false;

    if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.isLogging
                viewModelIsLogging = viewModel.isLogging();
            }
            // Registration runs even when viewModelIsLogging is null, so the observer moves from
            // an old view model's LiveData to the new one, or is removed.
            updateLiveDataRegistration(0, viewModelIsLogging);


            // safeUnbox below turns a null value into false. With no view model or no LiveData
            // value the loader becomes GONE; a true value makes it VISIBLE.
            if (viewModelIsLogging != null) {
                // read viewModel.isLogging.getValue()
                viewModelIsLoggingGetValue = viewModelIsLogging.getValue();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLogging.getValue())
            viewModelIsLoggingBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoggingGetValue);
        if((dirtyFlags & 0x7L) != 0) {
            if(viewModelIsLoggingBoolean) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

            // read viewModel.isLogging.getValue() ? View.VISIBLE : View.GONE
            viewModelLoginLoaderViewVISIB = ((viewModelIsLoggingBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x6L) != 0) {



                // With a null view model the defaults above stay in place: null text for both
                // inputs and both boxes unchecked.
                if (viewModel != null) {
                    // read viewModel.autoLogin
                    viewModelAutoLogin = viewModel.getAutoLogin();
                    // read viewModel.acceptGDPR
                    viewModelAcceptGDPR = viewModel.getAcceptGDPR();
                    // read viewModel.phone
                    viewModelPhone = viewModel.getPhone();
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
    }
    if ((dirtyFlags & 0x6L) != 0) {

        // Runs only on bits 0x2 or 0x4; a change of isLogging alone (0x1) leaves the inputs and
        // checkboxes as the user left them.
        CompoundButtonBindingAdapter.setChecked(this.loginAutoLoginCheckbox, viewModelAutoLogin);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPasswordInput, viewModelPassword);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPhoneInput, viewModelPhone);
        CompoundButtonBindingAdapter.setChecked(this.loginPrivacyPolicyCheckbox, viewModelAcceptGDPR);
    }
    if ((dirtyFlags & 0x4L) != 0) {

        // Listeners are attached only on a full invalidation. They read mViewModel when they fire,
        // so they need no refresh when the model changes.
        CompoundButtonBindingAdapter.setListeners(this.loginAutoLoginCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, loginAutoLoginCheckboxandroidCheckedAttrChanged);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPasswordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPasswordInputandroidTextAttrChanged);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPhoneInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPhoneInputandroidTextAttrChanged);
        CompoundButtonBindingAdapter.setListeners(this.loginPrivacyPolicyCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, loginPrivacyPolicyCheckboxandroidCheckedAttrChanged);
    }
    if ((dirtyFlags & 0x7L) != 0) {

        this.loginLoader.setVisibility(viewModelLoginLoaderViewVISIB);
    }
  }
}
