/*
 * Declares typed handles to the named views of the employee search layout, and to its included
 * search-bar binding, together with static factories that create or attach an instance. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_search_employee.
 * bind goes through the base bind using the same layout id, so the data binding library picks the
 * concrete subclass. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). All fields are final and are set once by the protected
 * constructor, which a subclass calls with views it has already located.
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
 * The views of R.layout.fragment_search_employee.
 */
public abstract class FragmentSearchEmployeeBinding extends ViewDataBinding {
  /**
   * Holds the binding of the included keyword input, not a View. Reach its inner views through
   * that binding's own fields.
   */
  @NonNull
  public final com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding lySearchBar;

  /**
   * This and the following view fields are filled once by the constructor and never reassigned.
   * The NonNull marks mean callers need no null checks.
   */
  @NonNull
  public final android.widget.LinearLayout lyRecentKeywordList;

  @NonNull
  public final android.widget.TextView tvRecentKeyword;

  @NonNull
  public final android.widget.TextView tvDeleteAll;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvKeywordList;

  @NonNull
  public final android.widget.LinearLayout lySearchResult;

  @NonNull
  public final android.widget.TextView tvSearchResult;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSearchResult;


  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The Impl passes 0
   * because it observes none.
   */
  protected FragmentSearchEmployeeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding lySearchBar,
      android.widget.LinearLayout lyRecentKeywordList,
      android.widget.TextView tvRecentKeyword,
      android.widget.TextView tvDeleteAll,
      androidx.recyclerview.widget.RecyclerView rvKeywordList,
      android.widget.LinearLayout lySearchResult,
      android.widget.TextView tvSearchResult,
      androidx.recyclerview.widget.RecyclerView rvSearchResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lySearchBar = lySearchBar;
    this.lyRecentKeywordList = lyRecentKeywordList;
    this.tvRecentKeyword = tvRecentKeyword;
    this.tvDeleteAll = tvDeleteAll;
    this.rvKeywordList = rvKeywordList;
    this.lySearchResult = lySearchResult;
    this.tvSearchResult = tvSearchResult;
    this.rvSearchResult = rvSearchResult;
  }

  /**
   * Uses the default component. With attachToRoot true the view is added to root, and with false
   * root only supplies layout params.
   */
  @NonNull
  public static FragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Shares the layout id with every other factory in this class, so a single binding type is
   * produced for this layout.
   */
  @Deprecated
  @NonNull
  public static FragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchEmployeeBinding>inflateInternal(inflater, R.layout.fragment_search_employee, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching. The root's layout params are therefore not
   * resolved against any container.
   */
  @NonNull
  public static FragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchEmployeeBinding>inflateInternal(inflater, R.layout.fragment_search_employee, null, false, component);
  }

  /**
   * Wraps a view that was already inflated, which must come from fragment_search_employee, using
   * the default component.
   */
  public static FragmentSearchEmployeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base bind with the explicit component and casts the general result to this
   * type.
   */
  @Deprecated
  public static FragmentSearchEmployeeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSearchEmployeeBinding)bind(component, view, R.layout.fragment_search_employee);
  }
}
