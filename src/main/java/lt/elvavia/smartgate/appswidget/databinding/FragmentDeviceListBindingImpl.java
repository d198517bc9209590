/*
 * Binds the device list view model to pinTextView: each pass copies the model's bottom message
 * into the text and sets the view's visibility from the model's flag. All state is one dirty-flag
 * word guarded by synchronized(this). setViewModel and invalidateAll set bits and request a
 * rebind, and executeBindings takes and clears the bits before reading the model. The constructor
 * maps the root's views into a four-slot array: slot 0 is the root, slot 1 the text view tagged
 * for binding, and slots 2 and 3 the views found only by id.
 */
package lt.elvavia.smartgate.appswidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lt.elvavia.smartgate.appswidget.R;

/**
 * Binds the device list view model to the hint under the list: its text is bottomMessage and it is
 * shown only while bottomMessageVisible is true.
 */
public class FragmentDeviceListBindingImpl extends FragmentDeviceListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views reached only by id take the slots after the tagged ones. Slot 1 is the
        // expression-bound text view cast in the super call, so these start at 2.
        sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDeviceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the slot count: the root, the text view and the two views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means the binding observes nothing, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The binding tags are cleared once the views are mapped; setRootTag then keeps this
        // binding reachable from the root view.
        this.pinTextView.setTag(null);
        setRootTag(root);
        // Forces a first pass even if no view model is ever set. With a null model the text is set
        // to null and the view starts GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; 0x1 marks a new view model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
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
            // The cast throws ClassCastException for any other type; a null variable passes
            // through and clears the model.
            setViewModel((lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 1 is the same id that the mapper's convertBrIdToString names viewModel.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock means a setViewModel that arrives
            // during a pass leaves fresh bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBottomMessage = null;
        boolean viewModelBottomMessageVisible = false;
        lt.elvavia.smartgate.appswidget.ui.devicelist.DeviceListViewModel viewModel = mViewModel;

        // 0x3 covers both bits. For example, after setViewModel alone the flags are 0x1, 0x1 & 0x3
        // is non-zero, and both the text and the visibility are refreshed.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.bottomMessage
                    viewModelBottomMessage = viewModel.getBottomMessage();
                    // read viewModel.bottomMessageVisible
                    viewModelBottomMessageVisible = viewModel.getBottomMessageVisible();
                }
            // When the model is null, the defaults above are applied: null text and GONE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinTextView, viewModelBottomMessage);
            // read viewModel.bottomMessageVisible ? View.VISIBLE : View.GONE
            this.pinTextView.setVisibility(viewModelBottomMessageVisible ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
