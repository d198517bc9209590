/*
 * Keeps the change-password form and a ChangePasswordViewModel in two-way sync. From model to
 * view, executeBindings copies four text properties into their EditTexts on a model change or a
 * full invalidate. It also shows the progress indicator from the observed isLogging LiveData. From
 * view to model, four InverseBindingListeners attached as text watchers push each edit back
 * through a setter. The button click goes through mCallback1 to _internalCallbackOnClick. Dirty
 * bits 0x1 (isLogging), 0x2 (model set) and 0x4 (invalidateAll) share one word guarded by
 * synchronized(this).
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lt.elvavia.smartgate.appswidget.R;

/**
 * Implements the Listener interface so the click listener created with id 1 can call back into
 * _internalCallbackOnClick.
 */
public class FragmentChangePasswordBindingImpl extends FragmentChangePasswordBinding implements lt.elvavia.smartgate.appswidget.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // textView3 and textView5 are found by view id rather than by binding tag, and they land
        // in slots 7 and 8 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView3, 7);
        sViewsWithIds.put(R.id.textView5, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener confirmPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after the confirmPassword text changes and writes the new String through
        // setConfirmPassword. The model is read into a local once, so the null check and the call
        // see the same object. An edit made with no model set is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmPassword
            //         is viewModel.setConfirmPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirmPassword);
            // localize variables for thread safety
            // viewModel
            lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setConfirmPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as above, carrying the newPassword field into setNewPassword.
     */
    private androidx.databinding.InverseBindingListener newPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.newPassword
            //         is viewModel.setNewPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(newPassword);
            // localize variables for thread safety
            // viewModel
            lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setNewPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * oldPassword2 feeds setOldPassword, and the listener below sends phoneNumberEditText to
     * setPhone.
     */
    private androidx.databinding.InverseBindingListener oldPassword2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.oldPassword
            //         is viewModel.setOldPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(oldPassword2);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setOldPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener phoneNumberEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone
            //         is viewModel.setPhone((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumberEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setPhone(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public FragmentChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: slots 0 to 6 hold views found by binding tag, and slots 7 and 8 hold the two
        // views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 matches the single observed LiveData, isLogging, at id 0. Slot 1 is
        // the phone field, 2 the new password, 3 confirm, 4 the old password, 5 the button and 6
        // the progress bar.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.changePassword.setTag(null);
        this.confirmPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newPassword.setTag(null);
        this.oldPassword2.setTag(null);
        this.phoneNumberEditText.setTag(null);
        this.photosAcitvityIndicator2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new lt.elvavia.smartgate.appswidget.generated.callback.OnClickListener(this, 1);
        // Runs last, so mCallback1 and every view field exist before the first pass reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside all three masks (0x4, 0x6, 0x7), so a full invalidate installs
                // the listeners, writes the texts and sets the indicator.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is the view model
        if (1 == variableId) {
            setViewModel((lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls within masks 0x6 and 0x7, so texts are rewritten and isLogging is
            // re-registered. The listeners stay as installed by the invalidateAll pass, because
            // mask 0x4 does not match.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // isLogging, at local id 0, is the only observed field. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLogging((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLogging(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLogging, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing under the lock keeps any marks made during this pass for the
            // next one.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNewPassword = null;
        java.lang.String viewModelConfirmPassword = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoggingGetPhotosAcitvityIndicator2VmIsLoggingVISIBLEGONE = 0;
        java.lang.String viewModelOldPassword = null;
        java.lang.Boolean viewModelIsLoggingGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLogging = null;
        java.lang.String viewModelPhone = null;
        lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;

        // The text reads depend only on a new model or a full invalidate. A change in isLogging
        // alone (0x1) therefore leaves the EditTexts as the user typed them.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.confirmPassword
                    viewModelConfirmPassword = viewModel.getConfirmPassword();
                    // read viewModel.newPassword
                    viewModelNewPassword = viewModel.getNewPassword();
                    // read viewModel.phone
                    viewModelPhone = viewModel.getPhone();
                    // read viewModel.oldPassword
                    viewModelOldPassword = viewModel.getOldPassword();
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isLogging
                    viewModelIsLogging = viewModel.isLogging();
                }
                // Observes the current isLogging LiveData under id 0 in place of any earlier one.
                // A null argument just unregisters it.
                updateLiveDataRegistration(0, viewModelIsLogging);


                // The value may be null, and safeUnbox below maps that to false.
                // photosAcitvityIndicator2 is therefore GONE unless isLogging holds true.
                if (viewModelIsLogging != null) {
                    // read viewModel.isLogging.getValue()
                    viewModelIsLoggingGet = viewModelIsLogging.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLogging.getValue())
                viewModelIsLoggingGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoggingGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsLoggingGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read viewModel.isLogging.getValue() ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoggingGetPhotosAcitvityIndicator2VmIsLoggingVISIBLEGONE = ((viewModelIsLoggingGet) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: after setViewModel alone, dirtyFlags is 0x2, so this block is skipped. The
        // click listener and the four watchers are installed only on a pass that carries 0x4.
        if ((dirtyFlags & 0x4L) != 0) {
            this.changePassword.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirmPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.newPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, newPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.oldPassword2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, oldPassword2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumberEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumberEditTextandroidTextAttrChanged);
        }
        // Runs whenever the model is replaced, so the new model's values overwrite whatever was in
        // the fields.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmPassword, viewModelConfirmPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newPassword, viewModelNewPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.oldPassword2, viewModelOldPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumberEditText, viewModelPhone);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Uses mask 0x7, so the indicator is reset on a LiveData change, a new model or a full
            // invalidate.
            this.photosAcitvityIndicator2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoggingGetPhotosAcitvityIndicator2VmIsLoggingVISIBLEGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        lt.elvavia.smartgate.appswidget.ui.password.ChangePasswordViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mCallback1, with id 1, is the only callback, so sourceId is not examined. A click with
        // no model set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.login();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
