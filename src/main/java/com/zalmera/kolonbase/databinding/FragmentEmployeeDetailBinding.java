/*
 * Exposes the views of the employee detail layout: an included toolbar binding, a photo, name and
 * title texts, call, email and talk texts, and a linear container. Static inflate overloads create
 * the layout through the data-binding runtime, and bind overloads wrap an existing view. The class
 * declares no bindable variables, so it offers typed access to these views only.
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
 * The views of R.layout.fragment_employee_detail.
 */
public abstract class FragmentEmployeeDetailBinding extends ViewDataBinding {
  @NonNull
  public final com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar;

  @NonNull
  public final android.widget.ImageView imgEmployee;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvCall;

  @NonNull
  public final android.widget.TextView tvEmail;

  @NonNull
  public final android.widget.TextView tvTalk;

  @NonNull
  public final android.widget.LinearLayout lyEmployeeDetail;


  /**
   * Stores the eight views and bindings that the subclass has already located, in the order of the
   * parameters.
   */
  protected FragmentEmployeeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.zalmera.kolonbase.databinding.LayoutToolbarBinding lyToolbar,
      android.widget.ImageView imgEmployee,
      android.widget.TextView tvName,
      android.widget.TextView tvTitle,
      android.widget.TextView tvCall,
      android.widget.TextView tvEmail,
      android.widget.TextView tvTalk,
      android.widget.LinearLayout lyEmployeeDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyToolbar = lyToolbar;
    this.imgEmployee = imgEmployee;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.tvCall = tvCall;
    this.tvEmail = tvEmail;
    this.tvTalk = tvTalk;
    this.lyEmployeeDetail = lyEmployeeDetail;
  }

  @NonNull
  public static FragmentEmployeeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmployeeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_employee_detail, attaching it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentEmployeeDetailBinding>inflateInternal(inflater, R.layout.fragment_employee_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmployeeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmployeeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is returned without a parent.
    return ViewDataBinding.<FragmentEmployeeDetailBinding>inflateInternal(inflater, R.layout.fragment_employee_detail, null, false, component);
  }

  public static FragmentEmployeeDetailBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmployeeDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_employee_detail.
    return (FragmentEmployeeDetailBinding)bind(component, view, R.layout.fragment_employee_detail);
  }
}
