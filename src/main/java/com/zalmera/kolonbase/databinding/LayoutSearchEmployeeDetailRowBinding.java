/*
 * Gives typed access to the two text views of the employee detail row, tvTitle and tvContents, and
 * the static ways to create a binding. inflate builds a new tree from
 * R.layout.layout_search_employee_detail_row, and bind wraps a view already inflated from it.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent() and forward to the
 * ones that take it, so every creation path ends in ViewDataBinding. A concrete subclass looks up
 * both views and hands them to the protected constructor.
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
 * The views of R.layout.layout_search_employee_detail_row.
 */
public abstract class LayoutSearchEmployeeDetailRowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvContents;


  /**
   * Both views must be non-null, as the fields promise. The subclass passes tvTitle first and
   * tvContents second.
   */
  protected LayoutSearchEmployeeDetailRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvTitle,
      android.widget.TextView tvContents) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvContents = tvContents;
  }

  @NonNull
  public static LayoutSearchEmployeeDetailRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSearchEmployeeDetailRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged together with this layout's id.
    return ViewDataBinding.<LayoutSearchEmployeeDetailRowBinding>inflateInternal(inflater, R.layout.layout_search_employee_detail_row, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchEmployeeDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSearchEmployeeDetailRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the returned root is left unattached for the caller to place.
    return ViewDataBinding.<LayoutSearchEmployeeDetailRowBinding>inflateInternal(inflater, R.layout.layout_search_employee_detail_row, null, false, component);
  }

  public static LayoutSearchEmployeeDetailRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSearchEmployeeDetailRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view from this layout, because the cast relies on it.
    return (LayoutSearchEmployeeDetailRowBinding)bind(component, view, R.layout.layout_search_employee_detail_row);
  }
}
