/*
 * Declares the title text view and the ChartItem variable for the chart's title layout, along with
 * static factories that inflate the layout or bind an existing view by its layout id. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated ones. A concrete subclass implements setItem, which stores the item that getItem
 * returns and refreshes the title text.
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
 * The views of R.layout.item_employee_chart_title.
 */
public abstract class ItemEmployeeChartTitleBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the subclass located for tv_title.
   */
  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Remains null until the subclass setter runs; getItem returns it as stored.
   */
  @Bindable
  protected com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem mItem;


  /**
   * The view argument comes from the subclass's slot 1 and is stored without checks.
   */
  protected ItemEmployeeChartTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation must store the item and request a rebind; otherwise the title keeps its old
   * text.
   */
  public abstract void setItem(@Nullable com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem item);

  @Nullable
  public com.zalmera.kolonbase.ui.employee.global.employeechart.model.ChartItem getItem() {
    return mItem;
  }

  /**
   * Forwards with the default component; the parent only supplies layout params unless
   * attachToRoot is true.
   */
  @NonNull
  public static ItemEmployeeChartTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEmployeeChartTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartTitleBinding>inflateInternal(inflater, R.layout.item_employee_chart_title, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the returned root.
   */
  @NonNull
  public static ItemEmployeeChartTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemEmployeeChartTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemEmployeeChartTitleBinding>inflateInternal(inflater, R.layout.item_employee_chart_title, null, false, component);
  }

  /**
   * Only valid for a view inflated from this layout, since the result is cast to this type.
   */
  public static ItemEmployeeChartTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmployeeChartTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEmployeeChartTitleBinding)bind(component, view, R.layout.item_employee_chart_title);
  }
}
