/*
 * Binds CommonDialogData to the description, close and ok text views of the ok/cancel dialog. The
 * constructor maps the root and three identified views into a four-slot array and invalidates
 * everything. setNoTitleDialogData sets dirty bit 0x1 and requests a rebind. executeBindings then
 * writes the message, negative and positive texts, using null for each when no data is set.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.BR;
import com.zalmera.kolonbase.R;

public class FragmentCommonOkCancelDialogBindingImpl extends FragmentCommonOkCancelDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The dialog has no included layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, so tv_desc, tv_close and tv_ok take slots 1, 2 and 3.
        sViewsWithIds.put(R.id.tv_desc, 1);
        sViewsWithIds.put(R.id.tv_close, 2);
        sViewsWithIds.put(R.id.tv_ok, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCommonOkCancelDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus the three mapped text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentCommonOkCancelDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the texts are set even when no data is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-invalidation bit 0x2 lies within the 0x3 mask tested in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only the noTitleDialogData ID and casts the value to CommonDialogData. Any other
        // ID returns false.
        if (BR.noTitleDialogData == variableId) {
            setNoTitleDialogData((com.zalmera.kolonbase.ui.dialog.CommonDialogData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNoTitleDialogData(@Nullable com.zalmera.kolonbase.ui.dialog.CommonDialogData noTitleDialogData) {
        this.mNoTitleDialogData = noTitleDialogData;
        synchronized(this) {
            // OR keeps a pending 0x2, so a set right after construction yields 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change before the pass is queued.
        notifyPropertyChanged(BR.noTitleDialogData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so a concurrent set re-dirties for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmera.kolonbase.ui.dialog.CommonDialogData noTitleDialogData = mNoTitleDialogData;
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for mask 0x1, 0x2 or 0x3. A null value empties the description.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, noTitleDialogData != null ? noTitleDialogData.getMessage() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The close label takes the negative text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvClose, noTitleDialogData != null ? noTitleDialogData.getNegativeText() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The ok label takes the positive text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOk, noTitleDialogData != null ? noTitleDialogData.getPositiveText() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
