/*
 * Declares the department-name text view and the ChartItem variable for the chart's department
 * row, and provides static ways to inflate that layout or to bind an existing view of it. Each
 * factory calls the library's inflateInternal or bind with this layout id. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 * Storing the item is left to the subclass's setItem.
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
 * The views of R.layout.item_employee_chart_dept.
 */
public abstract class ItemEmployeeChartDeptBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view the subclass found for tv_dept_name.
   */
  @NonNull
  public final android.widget.TextView tvDeptName;

  /**
   * Stays null until the subclass setter stores an item; getItem returns it as is.
   */
  @Bindable
  protected com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem mItem;


  /**
   * The view argument must match the slot order the subclass uses when it looks up views.
   */
  protected ItemEmployeeChartDeptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvDeptName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDeptName = tvDeptName;
  }

  /**
   * The implementation must both store the item and schedule a rebind for the row to change.
   */
  public abstract void setItem(@Nullable com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem item);

  @Nullable
  public com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem getItem() {
    return mItem;
  }

  /**
   * Forwards with the default component; the parent, if given, only supplies layout params unless
   * attachToRoot is true.
   */
  @NonNull
  public static ItemEmployeeChartDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEmployeeChartDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartDeptBinding>inflateInternal(inflater, R.layout.item_employee_chart_dept, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller attaches the returned root itself.
   */
  @NonNull
  public static ItemEmployeeChartDeptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEmployeeChartDeptBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartDeptBinding>inflateInternal(inflater, R.layout.item_employee_chart_dept, null, false, component);
  }

  /**
   * The view must come from this layout, because the result is cast to this type.
   */
  public static ItemEmployeeChartDeptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmployeeChartDeptBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEmployeeChartDeptBinding)bind(component, view, R.layout.item_employee_chart_dept);
  }
}
