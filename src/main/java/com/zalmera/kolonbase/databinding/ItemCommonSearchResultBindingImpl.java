/*
 * Binds a search result row. Four text views show the item's company, department, name and
 * position, and the radio button reflects the item's selected flag while its visibility follows
 * the selectable flag. A click on the row calls the item's click function and a click on the radio
 * button calls its check function, both through one callback method keyed by source id. The
 * profile image has no binding and is only located by id. Bit 0x1 of mDirtyFlags marks a new item
 * and bit 0x2 marks invalidateAll, and executeBindings reads and clears both under the lock.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmera.kolonbase.BR;
import com.zalmera.kolonbase.R;

public class ItemCommonSearchResultBindingImpl extends ItemCommonSearchResultBinding implements com.zalmera.kolonbase.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A view without a binding expression is found by id instead, so iv_profile is mapped to
        // slot 6 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_profile, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Source id 2, registered on the radio button; it routes to the check function.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Source id 1, registered on the row root; it routes to the item click function.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemCommonSearchResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 the name, 2 the position, 3 the department, 4 the company,
        // 5 the radio button and 6 the profile image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemCommonSearchResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indexes are reordered to match the parent's parameter order: image, radio
        // button, company, department, name, position.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // ivProfile is absent from these calls because it was found by id rather than by tag.
        this.rbCheck.setTag(null);
        this.tvCompany.setTag(null);
        this.tvDept.setTag(null);
        this.tvName.setTag(null);
        this.tvPositon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.zalmera.kolonbase.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.zalmera.kolonbase.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The plain assignment replaces any pending 0x1, yet the item is still read
                // because the 0x3 masks include 0x2.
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
        if (BR.item == variableId) {
            setItem((com.zalmera.kolonbase.ui.employee.model.ResultItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zalmera.kolonbase.ui.employee.model.ResultItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: the flags are 0x2 after construction, and an item set before the first pass
            // makes them 0x3, so both the listener and view steps run; a later setItem gives 0x1,
            // which refreshes only the views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPositionName = null;
        java.lang.String itemCompanyName = null;
        boolean itemSelectable = false;
        boolean itemSelected = false;
        java.lang.String itemDeptName = null;
        java.lang.String itemUserName = null;
        com.zalmera.kolonbase.ui.employee.model.ResultItem item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all strings stay null and both flags stay false, so the texts
                // clear, the radio button is unchecked and setVisible receives false.
                if (item != null) {
                    // read item.positionName
                    itemPositionName = item.getPositionName();
                    // read item.companyName
                    itemCompanyName = item.getCompanyName();
                    // read item.selectable
                    itemSelectable = item.getSelectable();
                    // read item.selected
                    itemSelected = item.getSelected();
                    // read item.deptName
                    itemDeptName = item.getDeptName();
                    // read item.userName
                    itemUserName = item.getUserName();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs only when 0x2 is set, so the listeners are registered once per invalidateAll
            // rather than on every item change.
            com.zalmera.ikenapp2.common.extension.ViewAdapterKt.onSingleClick(this.mboundView0, mCallback8);
            com.zalmera.ikenapp2.common.extension.ViewAdapterKt.onSingleClick(this.rbCheck, mCallback9);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The item is not observed, so a changed selected or selectable flag reaches the radio
            // button only after setItem or invalidateAll.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbCheck, itemSelected);
            com.zalmera.ikenapp2.common.extension.ViewAdapterKt.setVisible(this.rbCheck, itemSelectable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompany, itemCompanyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDept, itemDeptName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, itemUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPositon, itemPositionName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The cases match the ids given to mCallback8 and mCallback9; an unknown id does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // item
                com.zalmera.kolonbase.ui.employee.model.ResultItem item = mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.getOnCheckItem() != null
                boolean itemGetOnCheckItemJavaLangObjectNull = false;
                // item.getOnCheckItem()
                kotlin.jvm.functions.Function1<com.zalmera.kolonbase.ui.employee.model.ResultItem,kotlin.Unit> itemGetOnCheckItem = null;



                // The item and its check function are read at click time; if either is null, the
                // click is ignored.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    itemGetOnCheckItem = item.getOnCheckItem();

                    itemGetOnCheckItemJavaLangObjectNull = (itemGetOnCheckItem) != (null);
                    if (itemGetOnCheckItemJavaLangObjectNull) {




                        itemGetOnCheckItem.invoke(item);
                    }
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // item
                com.zalmera.kolonbase.ui.employee.model.ResultItem item = mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.getOnClickItem() != null
                boolean itemGetOnClickItemJavaLangObjectNull = false;
                // item.getOnClickItem()
                kotlin.jvm.functions.Function1<com.zalmera.kolonbase.ui.employee.model.ResultItem,kotlin.Unit> itemGetOnClickItem = null;



                // The row click follows the same pattern and calls the item click function with
                // the current item.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    itemGetOnClickItem = item.getOnClickItem();

                    itemGetOnClickItemJavaLangObjectNull = (itemGetOnClickItem) != (null);
                    if (itemGetOnClickItemJavaLangObjectNull) {




                        itemGetOnClickItem.invoke(item);
                    }
                }
                break;
            }
        }
    }
}
