/*
 * Declares typed handles to the views of the global employee search layout, which includes both a
 * toolbar binding and a search-bar binding. The static factories are the only public ways to
 * obtain an instance. inflate calls ViewDataBinding.inflateInternal with
 * R.layout.fragment_search_employee_global, and bind calls the base bind with the same id. When no
 * component is given, DataBindingUtil.getDefaultComponent() is used. The protected constructor
 * stores the views a subclass has already resolved into final fields.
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

/**
 * The views of R.layout.fragment_search_employee_global.
 */
public abstract class FragmentSearchEmployeeGlobalBinding extends ViewDataBinding {
  /**
   * Included bindings rather than views. Their own fields expose the toolbar and search-input
   * children.
   */
  @NonNull
  public final com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar;

  @NonNull
  public final com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding lySearchBar;

  /**
   * The list container and both RecyclerViews are plain views located by id, assigned once and
   * never changed.
   */
  @NonNull
  public final android.widget.LinearLayout lyRecentKeywordList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvKeywordList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSearchResultAll;


  /**
   * The include bindings come first in the parameter list, matching the slot order that the Impl
   * passes.
   */
  protected FragmentSearchEmployeeGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar,
      com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding lySearchBar,
      android.widget.LinearLayout lyRecentKeywordList,
      androidx.recyclerview.widget.RecyclerView rvKeywordList,
      androidx.recyclerview.widget.RecyclerView rvSearchResultAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyToolbar = lyToolbar;
    this.lySearchBar = lySearchBar;
    this.lyRecentKeywordList = lyRecentKeywordList;
    this.rvKeywordList = rvKeywordList;
    this.rvSearchResultAll = rvSearchResultAll;
  }

  /**
   * attachToRoot decides whether the inflated view is added to root or whether root only supplies
   * layout params.
   */
  @NonNull
  public static FragmentSearchEmployeeGlobalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every factory here shares this layout id, so all of them produce the same binding type.
   */
  @Deprecated
  @NonNull
  public static FragmentSearchEmployeeGlobalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchEmployeeGlobalBinding>inflateInternal(inflater, R.layout.fragment_search_employee_global, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static FragmentSearchEmployeeGlobalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchEmployeeGlobalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchEmployeeGlobalBinding>inflateInternal(inflater, R.layout.fragment_search_employee_global, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_search_employee_global, using the default
   * component.
   */
  public static FragmentSearchEmployeeGlobalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the general result of the base bind to this type.
   */
  @Deprecated
  public static FragmentSearchEmployeeGlobalBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSearchEmployeeGlobalBinding)bind(component, view, R.layout.fragment_search_employee_global);
  }
}
