/*
 * Binds a login dialog list row: the detail text view shows the bound data object's code name, and
 * a click on the root layout calls that object's click function with the object itself. Setting
 * the data, through the setter or setVariable, sets bit 0x1 in mDirtyFlags and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings later takes and clears those bits under the
 * lock and updates only the views they cover. The click handler reads the current data object when
 * the click happens, so a new object needs no new listener.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmera.kolonbase.BR;

public class ItemBaseLoginCommonDialogBindingImpl extends ItemBaseLoginCommonDialogBinding implements com.zalmera.kolonbase.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once in the constructor with source id 1 and attached to the root on the first
     * binding pass; its clicks arrive in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemBaseLoginCommonDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array: slot 0 is the root layout and slot 1 is the detail
        // text view handed to the parent constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemBaseLoginCommonDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, and onFieldChange always returns false, so
        // a change inside the data object reaches the view only after a new set or invalidateAll.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDetail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.zalmera.kolonbase.generated.callback.OnClickListener(this, 1);
        // Requests the first binding pass, which is why mCallback6 must exist before this call:
        // that pass attaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so a pending 0x1 bit is dropped; the
                // text is still refreshed because the 0x3 masks in executeBindings include 0x2.
                mDirtyFlags = 0x2L;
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
        // Only the baseLoginCommonData id is accepted and any other id returns false, while a
        // value of the wrong type fails at the cast with ClassCastException.
        if (BR.baseLoginCommonData == variableId) {
            setBaseLoginCommonData((com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBaseLoginCommonData(@Nullable com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData BaseLoginCommonData) {
        this.mBaseLoginCommonData = BaseLoginCommonData;
        synchronized(this) {
            // Example: after construction the flags are 0x2, and setting data before the pass
            // gives 0x3, so the pass attaches the listener and sets the text; a later set gives
            // 0x1, which skips the listener step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.baseLoginCommonData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setter running during the pass
        // sets a fresh bit and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String baseLoginCommonDataCodeName = null;
        com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData baseLoginCommonData = mBaseLoginCommonData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data the name stays null, so the text view is given null text.
                if (baseLoginCommonData != null) {
                    // read baseLoginCommonData.codeName
                    baseLoginCommonDataCodeName = baseLoginCommonData.getCodeName();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDetail, baseLoginCommonDataCodeName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // baseLoginCommonData
        com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData baseLoginCommonData = mBaseLoginCommonData;
        // baseLoginCommonData != null
        boolean baseLoginCommonDataJavaLangObjectNull = false;
        // baseLoginCommonData.getOnClickCommonCode() != null
        boolean baseLoginCommonDataGetOnClickCommonCodeJavaLangObjectNull = false;
        // baseLoginCommonData.getOnClickCommonCode()
        kotlin.jvm.functions.Function1<com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData,kotlin.Unit> baseLoginCommonDataGetOnClickCommonCode = null;



        // If the data or its click function is null, the click does nothing.
        baseLoginCommonDataJavaLangObjectNull = (baseLoginCommonData) != (null);
        if (baseLoginCommonDataJavaLangObjectNull) {


            baseLoginCommonDataGetOnClickCommonCode = baseLoginCommonData.getOnClickCommonCode();

            baseLoginCommonDataGetOnClickCommonCodeJavaLangObjectNull = (baseLoginCommonDataGetOnClickCommonCode) != (null);
            if (baseLoginCommonDataGetOnClickCommonCodeJavaLangObjectNull) {




                baseLoginCommonDataGetOnClickCommonCode.invoke(baseLoginCommonData);
            }
        }
    }
}
