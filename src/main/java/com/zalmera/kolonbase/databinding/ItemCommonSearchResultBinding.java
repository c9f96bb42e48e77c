/*
 * Declares the binding for a search result row. It holds six public views, the profile image, the
 * selection radio button and four text views, fixed at construction, plus the bound ResultItem.
 * The static inflate and bind methods all resolve to the item_common_search_result layout, and
 * reading the item into the views is left to the concrete subclass.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.ui.employee.model.ResultItem;

public abstract class ItemCommonSearchResultBinding extends ViewDataBinding {
    /**
     * These non-null view references are handed in by the subclass constructor from its mapped
     * view array and never change after construction.
     */
    @NonNull
    public final ImageView ivProfile;
    @NonNull
    public final RadioButton rbCheck;
    @NonNull
    public final TextView tvCompany;
    @NonNull
    public final TextView tvDept;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPositon;
    /**
     * Set only through a subclass's setItem, and null until an item is bound.
     */
    @Bindable
    protected ResultItem mItem;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and the views
     * follow in the order the subclass passes them.
     */
    protected ItemCommonSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivProfile, RadioButton rbCheck, TextView tvCompany, TextView tvDept, TextView tvName,
        TextView tvPositon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProfile = ivProfile;
        this.rbCheck = rbCheck;
        this.tvCompany = tvCompany;
        this.tvDept = tvDept;
        this.tvName = tvName;
        this.tvPositon = tvPositon;
    }
    public abstract void setItem(@Nullable ResultItem item);

    public ResultItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemCommonSearchResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root supplies layout parameters, and attachToRoot
        // decides whether the row is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommonSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent, so the row gets no container layout parameters and is not
        // attached.
        return (ItemCommonSearchResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_result, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemCommonSearchResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_result, root, attachToRoot, bindingComponent);
    }
    /**
     * Expects a view inflated from this layout and casts the lookup result to this type.
     */
    public static ItemCommonSearchResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCommonSearchResultBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ItemCommonSearchResultBinding)bind(bindingComponent, view, R.layout.item_common_search_result);
    }
}
