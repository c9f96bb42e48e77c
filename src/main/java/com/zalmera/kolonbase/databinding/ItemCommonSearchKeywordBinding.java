/*
 * Declares the binding for the search keyword row layout. It holds the bound KeywordItem and
 * offers static inflate and bind entry points that all resolve to the item_common_search_keyword
 * layout. Updating the views is left to the concrete subclass through the abstract setItem.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.ui.employee.model.KeywordItem;

public abstract class ItemCommonSearchKeywordBinding extends ViewDataBinding {
    /**
     * Written only through a subclass's setItem; getItem returns whatever was last set, or null
     * until then.
     */
    @Bindable
    protected KeywordItem mItem;

    protected ItemCommonSearchKeywordBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setItem(@Nullable KeywordItem item);

    public KeywordItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemCommonSearchKeywordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCommonSearchKeywordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchKeywordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ItemCommonSearchKeywordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_keyword, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ItemCommonSearchKeywordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemCommonSearchKeywordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_common_search_keyword, root, attachToRoot, bindingComponent);
    }
    /**
     * For a view already inflated from this layout; the lookup result is cast to this binding
     * type.
     */
    public static ItemCommonSearchKeywordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCommonSearchKeywordBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ItemCommonSearchKeywordBinding)bind(bindingComponent, view, R.layout.item_common_search_keyword);
    }
}
