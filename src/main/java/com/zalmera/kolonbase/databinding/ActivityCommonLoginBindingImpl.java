/*
 * Concrete binding for activity_common_login. The public constructor walks the inflated tree once
 * via mapBindings into a 17-slot array: the root goes at index 0 and the 16 ids of sViewsWithIds
 * go at indices 1 to 16. The private constructor then casts each slot to the parent's field types.
 * With no stored variables and no observed fields, rebinding only changes mDirtyFlags.
 * invalidateAll sets bit 0x1 and calls requestRebind, and executeBindings resets the flags to
 * zero.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmera.kolonbase.R;

public class ActivityCommonLoginBindingImpl extends ActivityCommonLoginBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so the id map alone tells mapBindings which views to
        // keep.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_title_layout, 1);
        sViewsWithIds.put(R.id.iv_title_back, 2);
        sViewsWithIds.put(R.id.iv_app_logo, 3);
        sViewsWithIds.put(R.id.ll_commonlogin_left_layout, 4);
        sViewsWithIds.put(R.id.ll_commonlogin_right_layout, 5);
        sViewsWithIds.put(R.id.cl_commonlogin_center_layout, 6);
        sViewsWithIds.put(R.id.et_common_id, 7);
        sViewsWithIds.put(R.id.iv_common_clear_id, 8);
        sViewsWithIds.put(R.id.et_common_password, 9);
        sViewsWithIds.put(R.id.iv_common_clear_password, 10);
        sViewsWithIds.put(R.id.iv_common_show_password, 11);
        sViewsWithIds.put(R.id.tv_common_login_fail, 12);
        sViewsWithIds.put(R.id.bt_common_login, 13);
        sViewsWithIds.put(R.id.tv_simple_login_account_change, 14);
        sViewsWithIds.put(R.id.tv_simple_login_kolontalk_alert, 15);
        sViewsWithIds.put(R.id.pb_loading, 16);
    }
    /**
     * All bits are set at construction, so a pending rebind is reported before invalidateAll
     * narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCommonLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityCommonLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, R.id.bt_common_login was put at 13, so bindings[13] becomes btCommonLogin,
        // the first view argument. A cast throws ClassCastException if the view found there has
        // another type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[16]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the root's mapping tag before setRootTag records this binding on it.
        // invalidateAll then queues the first executeBindings.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored for any variable id, and the result is always true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the local field count is 0, so nothing here triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all this does, so hasPendingBindings turns false after each
            // run.
            mDirtyFlags = 0;
        }
        return;
    }
}
