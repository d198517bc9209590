/*
 * Binds one device row to a DeviceHolderViewModel: it finds the row's views once, then copies
 * view-model values into them whenever dirty bits mark them stale. The 64-bit mDirtyFlags word
 * records what changed. Bits 0x1 to 0x8 come from the four observed LiveData fields through
 * onFieldChange, 0x10 from setViewModel and 0x20 from invalidateAll. Those calls only mark bits
 * and request a rebind. executeBindings later takes and clears the word, then refreshes only the
 * views whose mask overlaps it. Every read and write of mDirtyFlags happens under
 * synchronized(this).
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lt.elvavia.smartgate.appswidget.R;

/**
 * The view fields used here, such as controller1View, nameTextView and the progress bars, are
 * inherited and are assigned by the super constructor from the mapped bindings array.
 */
public class DeviceLayoutBindingImpl extends DeviceLayoutBinding  {

    /**
     * With no included layouts and no id-only views, mapBindings locates every view of this row
     * through its binding tag alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DeviceLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an array of 9 slots. The private
        // constructor then takes its views from fixed slots of that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DeviceLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observable local fields, matching ids 0 to 3 in onFieldChange and in
        // the updateLiveDataRegistration calls. Slot order must match the layout's tags: 3
        // controller1View, 6 controller2View, 1 the status image, 2 the name text, 4 and 8 the two
        // progress bars, 5 and 7 the two controller labels.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Each mapped view has its binding tag cleared once it is held in a field.
        this.controller1View.setTag(null);
        this.controller2View.setTag(null);
        this.imageView4.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTextView.setTag(null);
        this.progressBar.setTag(null);
        this.progressBar2.setTag(null);
        this.textView4.setTag(null);
        this.textView44.setTag(null);
        // Stores this binding on the root view. invalidateAll then schedules the first full pass,
        // and it comes last because that pass reads every field assigned above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so it replaces any pending bits. 0x20 lies inside
                // every mask tested in executeBindings (0x30, 0x31, 0x32, 0x34, 0x38), so the next
                // pass rewrites every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment any bit is marked until executeBindings copies and zeroes the
            // word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 1 returns false, telling the caller this layout has no such variable.
        boolean variableSet = true;
        // variable id 1 is the view model
        if (1 == variableId) {
            setViewModel((lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceHolderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceHolderViewModel ViewModel) {
        // Bit 0x10 falls inside every mask, so replacing the model, even with null, rereads all
        // model values and re-registers all four LiveData fields. notifyPropertyChanged(1) tells
        // observers of this binding that the model property changed.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id is the index given to updateLiveDataRegistration: 0 name, 1 status image, 2
        // sending command 2, 3 sending command 1. An unknown id returns false, reporting no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLiveNameWithState((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelLiveStatusImage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelIsSendingCommand2((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsSendingCommand1((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLiveNameWithState(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLiveNameWithState, int fieldId) {
        // Field id 0 means the LiveData value itself changed. The other three handlers follow the
        // same rule, each with its own bit: 0x2, 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLiveStatusImage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLiveStatusImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSendingCommand2(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSendingCommand2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSendingCommand1(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSendingCommand1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The word is copied and zeroed under the lock. Marks made while this pass runs
            // therefore stay set for the next pass and are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null. Controller texts and
        // the name become null, and the status image gets resource 0. Both progress bars and
        // controller 2 become GONE, while controller 1 stays VISIBLE with the split left and right
        // shapes.
        java.lang.Integer viewModelLiveStatusImageGet = null;
        int statusImageResource = 0;
        java.lang.Boolean viewModelIsSendingCommand2Get = null;
        java.lang.Boolean viewModelIsSendingCommand1Get = null;
        lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceHolderViewModel viewModel = mViewModel;
        int controller2Visibility = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSendingCommand2 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSendingCommand1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLiveNameWithState = null;
        boolean viewModelSingleController = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLiveStatusImage = null;
        java.lang.String viewModelControllerNameC1 = null;
        android.graphics.drawable.Drawable controller1Background = null;
        boolean viewModelIsActiveC2 = false;
        boolean viewModelHideC1Controller = false;
        java.lang.String viewModelControllerNameC2 = null;
        int controller1Visibility = 0;
        boolean progressBar2VmIsSendingCommand2 = false;
        java.lang.String viewModelLiveNameWithStateGet1 = null;
        android.graphics.drawable.Drawable controller2Background = null;
        int progressBar2Visibility = 0;
        boolean progressBarVmIsSendingCommand1 = false;
        int progressBarVisibility = 0;

        // 0x3f covers all six input bits, so this outer test passes for any pending change. The
        // inner 0x30 test limits the plain getter reads to a new model or a full invalidate,
        // because these values have no change registration that could mark a bit on their own.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {

                if (viewModel != null) {
                    // read viewModel.controllerName("C1")
                    viewModelControllerNameC1 = viewModel.controllerName("C1");
                    // read viewModel.singleController
                    viewModelSingleController = viewModel.getSingleController();
                    // read viewModel.isActiveC2
                    viewModelIsActiveC2 = viewModel.isActiveC2();
                    // read viewModel.controllerName("C2")
                    viewModelControllerNameC2 = viewModel.controllerName("C2");
                    // read viewModel.hideC1Controller
                    viewModelHideC1Controller = viewModel.getHideC1Controller();
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(viewModelSingleController) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(viewModelIsActiveC2) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(viewModelHideC1Controller) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // When singleController is true, both controllers get rounded_all. Otherwise
                // controller 1 gets rounded_left and controller 2 gets rounded_right. Controller 2
                // is shown only when isActiveC2 is true, and controller 1 is hidden only when
                // hideC1Controller is true.
                controller1Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(controller1View.getContext(), viewModelSingleController ? R.drawable.rounded_all : R.drawable.rounded_left);
                controller2Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(controller2View.getContext(), viewModelSingleController ? R.drawable.rounded_all : R.drawable.rounded_right);
                // read viewModel.isActiveC2 ? View.VISIBLE : View.GONE
                controller2Visibility = ((viewModelIsActiveC2) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.hideC1Controller ? View.GONE : View.VISIBLE
                controller1Visibility = ((viewModelHideC1Controller) ? (View.GONE) : (View.VISIBLE));
            }
        }
        // Example: only liveNameWithState changed, so dirtyFlags is 0x1. The mask 0x31 matches,
        // but 0x30, 0x32, 0x34 and 0x38 do not, so nameTextView is the only view rewritten.
        if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.liveNameWithState
                    viewModelLiveNameWithState = viewModel.getLiveNameWithState();
                }
                // Registration is redone each time this block runs. It observes the current
                // LiveData object under id 0 in place of any earlier one, and passing null just
                // unregisters id 0.
                updateLiveDataRegistration(0, viewModelLiveNameWithState);

                // getValue() may be null before any value is set, in which case nameTextView
                // receives null text.
                if (viewModelLiveNameWithState != null) {
                    // read viewModel.liveNameWithState.getValue()
                    viewModelLiveNameWithStateGet1 = viewModelLiveNameWithState.getValue();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.liveStatusImage
                    viewModelLiveStatusImage = viewModel.getLiveStatusImage();
                }
                updateLiveDataRegistration(1, viewModelLiveStatusImage);

                // safeUnbox turns a null Integer into 0, so setImageResource is called with 0
                // until the LiveData holds a resource id.
                if (viewModelLiveStatusImage != null) {
                    // read viewModel.liveStatusImage.getValue()
                    viewModelLiveStatusImageGet = viewModelLiveStatusImage.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.liveStatusImage.getValue())
                statusImageResource = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLiveStatusImageGet);
        }
        // safeUnbox maps a null Boolean to false, so progressBar2 is VISIBLE only while
        // isSendingCommand2 holds true. It is GONE for null or false.
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isSendingCommand2
                    viewModelIsSendingCommand2 = viewModel.isSendingCommand2();
                }
                updateLiveDataRegistration(2, viewModelIsSendingCommand2);

                if (viewModelIsSendingCommand2 != null) {
                    // read viewModel.isSendingCommand2.getValue()
                    viewModelIsSendingCommand2Get = viewModelIsSendingCommand2.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSendingCommand2.getValue())
                progressBar2VmIsSendingCommand2 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSendingCommand2Get);
            if((dirtyFlags & 0x34L) != 0) {
                if(progressBar2VmIsSendingCommand2) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read viewModel.isSendingCommand2 ? View.VISIBLE : View.GONE
                progressBar2Visibility = ((progressBar2VmIsSendingCommand2) ? (View.VISIBLE) : (View.GONE));
        }
        // Works like the block above, but for isSendingCommand1, local id 3 and progressBar.
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isSendingCommand1
                    viewModelIsSendingCommand1 = viewModel.isSendingCommand1();
                }
                updateLiveDataRegistration(3, viewModelIsSendingCommand1);

                if (viewModelIsSendingCommand1 != null) {
                    // read viewModel.isSendingCommand1.getValue()
                    viewModelIsSendingCommand1Get = viewModelIsSendingCommand1.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSendingCommand1.getValue())
                progressBarVmIsSendingCommand1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSendingCommand1Get);
            if((dirtyFlags & 0x38L) != 0) {
                if(progressBarVmIsSendingCommand1) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // read viewModel.isSendingCommand1 ? View.VISIBLE : View.GONE
                progressBarVisibility = ((progressBarVmIsSendingCommand1) ? (View.VISIBLE) : (View.GONE));
        }
        // Each write group uses the same mask as the block that computed its values. A view is
        // therefore not set from a local whose computing block was skipped.
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.controller1View, controller1Background);
            this.controller1View.setVisibility(controller1Visibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.controller2View, controller2Background);
            this.controller2View.setVisibility(controller2Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, viewModelControllerNameC1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView44, viewModelControllerNameC2);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.imageView4.setImageResource(statusImageResource);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTextView, viewModelLiveNameWithStateGet1);
        }
        // progressBar follows isSendingCommand1, and progressBar2 follows isSendingCommand2.
        if ((dirtyFlags & 0x38L) != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.progressBar2.setVisibility(progressBar2Visibility);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
