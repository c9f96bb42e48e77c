/*
 * Declares the binding for the global search result row layout. It holds eight public views, fixed
 * at construction: the profile image, name, position, department, phone, email, a result name text
 * and a divider, plus the bound ResultItem. The static inflate and bind methods all resolve to the
 * item_common_search_result_global layout. setItem is abstract, so a subclass decides how the item
 * reaches the views.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.ui.employee.model.ResultItem;

public abstract class ItemCommonSearchResultGlobalBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivProfile;
    @NonNull
    public final TextView tvDept;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPhone;
    @NonNull
    public final TextView tvPositon;
    @NonNull
    public final TextView tvSearchResultName;
    /**
     * A plain View rather than a TextView, so callers can change only generic view properties such
     * as visibility or background.
     */
    @NonNull
    public final View viewDivider;
    /**
     * Written only by a subclass's setItem; getItem returns null until an item is set.
     */
    @Bindable
    protected ResultItem mItem;

    /**
     * The views arrive in alphabetical order of their field names and are stored once, while the
     * parent keeps the root and the local field count.
     */
    protected ItemCommonSearchResultGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivProfile, TextView tvDept, TextView tvEmail, TextView tvName, TextView tvPhone,
        TextView tvPositon, TextView tvSearchResultName, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProfile = ivProfile;
        this.tvDept = tvDept;
        this.tvEmail = tvEmail;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
        this.tvPositon = tvPositon;
        this.tvSearchResultName = tvSearchResultName;
        this.viewDivider = viewDivider;
    }
    public abstract void setItem(@Nullable ResultItem item);

    public ResultItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemCommonSearchResultGlobalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root supplies layout parameters, and attachToRoot
        // decides whether the row is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommonSearchResultGlobalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row is neither attached nor given container layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchResultGlobalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (ItemCommonSearchResultGlobalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_result_global, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchResultGlobalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemCommonSearchResultGlobalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_result_global, root, attachToRoot, bindingComponent);
    }
    /**
     * For a view already inflated from this layout; the lookup result is cast to this binding
     * type.
     */
    public static ItemCommonSearchResultGlobalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCommonSearchResultGlobalBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ItemCommonSearchResultGlobalBinding)bind(bindingComponent, view, R.layout.item_common_search_result_global);
    }
}
