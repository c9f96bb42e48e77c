/*
 * Concrete binding for activity_biometric. The public constructor scans the inflated tree once
 * with mapBindings, putting the root at index 0 and each id in sViewsWithIds at its mapped index.
 * It then hands that array to the parent constructor. This class stores no variables and observes
 * no fields, so mDirtyFlags only records whether a rebind is pending. invalidateAll sets a bit and
 * schedules a rebind, and executeBindings clears the bit without touching any view.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmera.kolonbase.R;

public class ActivityBiometricBindingImpl extends ActivityBiometricBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Ids 1 to 12, plus slot 0 for the root, give the 13 slots
        // passed to mapBindings below.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_biometric_bg, 1);
        sViewsWithIds.put(R.id.tv_simple_login_title, 2);
        sViewsWithIds.put(R.id.tv_simple_login_status, 3);
        sViewsWithIds.put(R.id.tv_simple_login_status2, 4);
        sViewsWithIds.put(R.id.tv_simple_bio_setting, 5);
        sViewsWithIds.put(R.id.btn_simple_login_ok, 6);
        sViewsWithIds.put(R.id.tv_simple_login_setting, 7);
        sViewsWithIds.put(R.id.cl_simple_login_setting_tip, 8);
        sViewsWithIds.put(R.id.cl_simple_login_setting_tip2, 9);
        sViewsWithIds.put(R.id.tv_simple_login_setting_tip, 10);
        sViewsWithIds.put(R.id.btn_simple_bio_ok, 11);
        sViewsWithIds.put(R.id.pb_loading, 12);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBiometricBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityBiometricBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow sViewsWithIds. For example, R.id.btn_simple_bio_ok was put at 11, so
        // bindings[11] becomes btnSimpleBioOk, and bindings[0], the root, becomes
        // clBiometricParentLayout.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag the root carried for mapping, then setRootTag stores this binding on the
        // root so it can be found from the view.
        this.clBiometricParentLayout.setTag(null);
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
        boolean variableSet = true;
            // Stores nothing for any id and returns true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag; no view is updated here.
            mDirtyFlags = 0;
        }
        return;
    }
}
