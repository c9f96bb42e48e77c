/*
 * Binds a search keyword row: a text view shows the item's keyword, a click on the whole row calls
 * the item's click function, and a click on the image calls its delete function, each receiving
 * the item. Both clicks pass through one shared callback method that tells them apart by the
 * source id given to each listener. Bit 0x1 of mDirtyFlags marks a new item and bit 0x2 marks
 * invalidateAll; executeBindings takes and clears both under the lock before it touches any view.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmera.kolonbase.BR;

public class ItemCommonSearchKeywordBindingImpl extends ItemCommonSearchKeywordBinding implements com.zalmera.kolonbase.generated.callback.OnClickListener.Listener {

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
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * Source id 2, registered on the image view; it routes to the delete function.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Source id 1, registered on the row root; it routes to the item click function.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemCommonSearchKeywordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are filled from the layout: 0 is the root LinearLayout, 1 the keyword text
        // and 2 the image, and none is exposed as a public field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCommonSearchKeywordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.zalmera.kolonbase.generated.callback.OnClickListener(this, 2);
        mCallback11 = new com.zalmera.kolonbase.generated.callback.OnClickListener(this, 1);
        // Must come after both listeners exist, since the first pass hands them to onSingleClick.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any id other than item returns false, while a wrong value type throws ClassCastException
        // at the cast.
        if (BR.item == variableId) {
            setItem((com.zalmera.kolonbase.ui.employee.model.KeywordItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zalmera.kolonbase.ui.employee.model.KeywordItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // The OR keeps a pending 0x2, so an item set before the first pass yields 0x3 and both
            // the listener and text steps run.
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
        java.lang.String itemKeyword = null;
        com.zalmera.kolonbase.ui.employee.model.KeywordItem item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.keyword
                    itemKeyword = item.getKeyword();
                }
        }
        // Only invalidateAll sets 0x2, so the listeners are registered on the first pass and not
        // again on later item changes.
        if ((dirtyFlags & 0x2L) != 0) {

            com.zalmera.ikenapp2.common.extension.ViewAdapterKt.onSingleClick(this.mboundView0, mCallback11);
            com.zalmera.ikenapp2.common.extension.ViewAdapterKt.onSingleClick(this.mboundView2, mCallback12);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null item gives null keyword text, which clears the label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemKeyword);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The cases match the ids given to mCallback11 and mCallback12; any other id matches no
        // case and does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // item
                com.zalmera.kolonbase.ui.employee.model.KeywordItem item = mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.getOnClickDelete() != null
                boolean itemGetOnClickDeleteJavaLangObjectNull = false;
                // item.getOnClickDelete()
                kotlin.jvm.functions.Function1<com.zalmera.kolonbase.ui.employee.model.KeywordItem,kotlin.Unit> itemGetOnClickDelete = null;



                // The item is read at click time, so the row calls the functions of whatever item
                // is bound then; with no item or no function the click is ignored.
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    itemGetOnClickDelete = item.getOnClickDelete();

                    itemGetOnClickDeleteJavaLangObjectNull = (itemGetOnClickDelete) != (null);
                    if (itemGetOnClickDeleteJavaLangObjectNull) {




                        itemGetOnClickDelete.invoke(item);
                    }
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // item
                com.zalmera.kolonbase.ui.employee.model.KeywordItem item = mItem;
                // item != null
                boolean itemJavaLangObjectNull = false;
                // item.getOnClickItem() != null
                boolean itemGetOnClickItemJavaLangObjectNull = false;
                // item.getOnClickItem()
                kotlin.jvm.functions.Function1<com.zalmera.kolonbase.ui.employee.model.KeywordItem,kotlin.Unit> itemGetOnClickItem = null;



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
