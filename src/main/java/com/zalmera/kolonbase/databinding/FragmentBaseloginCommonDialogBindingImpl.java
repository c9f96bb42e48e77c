/*
 * Connects the views of the login common-dialog layout to a BaseLoginCommonDialogViewModel. The
 * constructor maps the inflated tree into a seven-slot array, passes the six identified child
 * views to the parent class, keeps the root ConstraintLayout, and marks everything dirty. The
 * setters record the model, set a dirty bit and ask for a rebind. executeBindings later snapshots
 * and clears those bits under the same lock that the setters use.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.BR;
import com.zalmera.kolonbase.R;

public class FragmentBaseloginCommonDialogBindingImpl extends FragmentBaseloginCommonDialogBinding {

    /**
     * Null because this layout embeds no other layout through an include.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view's resource ID to its slot in the bindings array. Slot 0 belongs to
        // the root, so the six children take slots 1 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.et_country_keyword, 2);
        sViewsWithIds.put(R.id.iv_delete_keyword, 3);
        sViewsWithIds.put(R.id.iv_go_search, 4);
        sViewsWithIds.put(R.id.rv_list, 5);
        sViewsWithIds.put(R.id.cl_result_no_data, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBaseloginCommonDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 is the root slot plus six child slots. mapBindings walks the view tree once
        // and fills the array that the private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBaseloginCommonDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared once the view has been mapped into slot 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass. The all-ones initial flag value is replaced here by
        // 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full invalidation. The setter uses bit 0x1, so the two
                // sources stay distinct in the mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock is needed because the setter and the binding pass both read and write
        // mDirtyFlags.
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
        // Only the commonDialogViewModel ID is accepted. Any other ID returns false, so the caller
        // learns that this layout has no such variable.
        if (BR.commonDialogViewModel == variableId) {
            setCommonDialogViewModel((com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCommonDialogViewModel(@Nullable com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel commonDialogViewModel) {
        this.mCommonDialogViewModel = commonDialogViewModel;
        synchronized(this) {
            // OR keeps any pending full-invalidation bit. For example, 0x2 | 0x1 gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the bindable property are told first, then a pass is scheduled.
        notifyPropertyChanged(BR.commonDialogViewModel);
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
            // The flags are copied and zeroed atomically. A setter that runs after this point sets
            // bits again, and its change is picked up by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel commonDialogViewModel = mCommonDialogViewModel;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
