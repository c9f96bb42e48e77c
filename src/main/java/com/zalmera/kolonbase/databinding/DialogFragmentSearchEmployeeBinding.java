/*
 * Exposes the one id-bearing view of dialog_fragment_search_employee, a ProgressBar, as a final
 * field. The inflate overloads reach ViewDataBinding.inflateInternal with that layout id, filling
 * in DataBindingUtil.getDefaultComponent() where no component is given. The bind overloads wrap a
 * tree that is already inflated from the layout.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public abstract class DialogFragmentSearchEmployeeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbLoading;

  /**
   * The ProgressBar follows the superclass arguments. The subclass supplies it from slot 1 of its
   * bindings array.
   */
  protected DialogFragmentSearchEmployeeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar pbLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
  }

  @NonNull
  public static DialogFragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
   * layout params.
   */
  @NonNull
  public static DialogFragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogFragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_fragment_search_employee, and the type argument gives the result
    // this class's type.
    return ViewDataBinding.<DialogFragmentSearchEmployeeBinding>inflateInternal(inflater, R.layout.dialog_fragment_search_employee, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogFragmentSearchEmployeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFragmentSearchEmployeeBinding>inflateInternal(inflater, R.layout.dialog_fragment_search_employee, null, false, component);
  }

  /**
   * Wraps an existing view from this layout with the default component instead of inflating.
   */
  public static DialogFragmentSearchEmployeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFragmentSearchEmployeeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the general type, hence the cast.
    return (DialogFragmentSearchEmployeeBinding)bind(component, view, R.layout.dialog_fragment_search_employee);
  }
}
