/*
 * Declares the four views of an employee row in the chart (profile image, name, title name and
 * department name) together with its ChartItem variable. The static factories inflate the layout
 * or bind an existing view by its layout id, and the overloads without a component supply
 * DataBindingUtil.getDefaultComponent() before delegating to the deprecated ones. The subclass's
 * setItem stores the item that getItem returns and triggers the view updates.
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
 * The views of R.layout.item_employee_chart_employee.
 */
public abstract class ItemEmployeeChartEmployeeBinding extends ViewDataBinding {
  /**
   * The constructor assigns all four view fields once, and they are never replaced afterwards.
   */
  @NonNull
  public final android.widget.ImageView ivProfile;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvTitleName;

  @NonNull
  public final android.widget.TextView tvDeptName;

  /**
   * Null until the subclass setter runs; getItem returns it without change.
   */
  @Bindable
  protected com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem mItem;


  /**
   * The views arrive in the subclass's slot order, from slot 1 to slot 4, and are stored without
   * checks.
   */
  protected ItemEmployeeChartEmployeeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivProfile,
      android.widget.TextView tvName,
      android.widget.TextView tvTitleName,
      android.widget.TextView tvDeptName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivProfile = ivProfile;
    this.tvName = tvName;
    this.tvTitleName = tvTitleName;
    this.tvDeptName = tvDeptName;
  }

  /**
   * The implementation must store the item and request a rebind; without the rebind the views keep
   * their old values.
   */
  public abstract void setItem(@Nullable com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem item);

  @Nullable
  public com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem getItem() {
    return mItem;
  }

  /**
   * The parent only supplies layout params unless attachToRoot is true, in which case the view is
   * also added to it.
   */
  @NonNull
  public static ItemEmployeeChartEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is handed to inflateInternal unchanged; null is allowed by the annotation.
   */
  @Deprecated
  @NonNull
  public static ItemEmployeeChartEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartEmployeeBinding>inflateInternal(inflater, R.layout.item_employee_chart_employee, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root
   * itself.
   */
  @NonNull
  public static ItemEmployeeChartEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEmployeeChartEmployeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartEmployeeBinding>inflateInternal(inflater, R.layout.item_employee_chart_employee, null, false, component);
  }

  /**
   * Works only for a view inflated from this layout, because the result is cast to this type.
   */
  public static ItemEmployeeChartEmployeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the library's static bind with this layout id and casts the result.
   */
  @Deprecated
  public static ItemEmployeeChartEmployeeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEmployeeChartEmployeeBinding)bind(component, view, R.layout.item_employee_chart_employee);
  }
}
