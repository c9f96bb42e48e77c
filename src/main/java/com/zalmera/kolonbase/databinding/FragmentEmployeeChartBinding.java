/*
 * Exposes the views of the employee chart layout: an included toolbar binding and two recycler
 * views. Static inflate overloads create the layout through the data-binding runtime, and bind
 * overloads wrap an existing view. The class declares no bindable variables, so it serves only as
 * typed access to these views.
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
 * The views of R.layout.fragment_employee_chart.
 */
public abstract class FragmentEmployeeChartBinding extends ViewDataBinding {
  @NonNull
  public final com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvTab;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvList;


  /**
   * Stores the child binding and the two lists that the subclass has already mapped.
   */
  protected FragmentEmployeeChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar,
      androidx.recyclerview.widget.RecyclerView rvTab,
      androidx.recyclerview.widget.RecyclerView rvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyToolbar = lyToolbar;
    this.rvTab = rvTab;
    this.rvList = rvList;
  }

  @NonNull
  public static FragmentEmployeeChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmployeeChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_employee_chart, attaching it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentEmployeeChartBinding>inflateInternal(inflater, R.layout.fragment_employee_chart, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmployeeChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmployeeChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The inflated root is returned without a parent.
    return ViewDataBinding.<FragmentEmployeeChartBinding>inflateInternal(inflater, R.layout.fragment_employee_chart, null, false, component);
  }

  public static FragmentEmployeeChartBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmployeeChartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_employee_chart.
    return (FragmentEmployeeChartBinding)bind(component, view, R.layout.fragment_employee_chart);
  }
}
