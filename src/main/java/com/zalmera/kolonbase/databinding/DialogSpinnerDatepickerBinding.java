/*
 * Exposes the DatePicker of dialog_spinner_datepicker as a final field. The inflate overloads
 * reach ViewDataBinding.inflateInternal with that layout id, and the bind overloads wrap an
 * existing tree. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public abstract class DialogSpinnerDatepickerBinding extends ViewDataBinding {
  @NonNull
  public final DatePicker datePicker;

  /**
   * The subclass passes the DatePicker from slot 0, which is the layout's root.
   */
  protected DialogSpinnerDatepickerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DatePicker datePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.datePicker = datePicker;
  }

  @NonNull
  public static DialogSpinnerDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the tree is added to root. With false, root only supplies layout
   * params.
   */
  @NonNull
  public static DialogSpinnerDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSpinnerDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_spinner_datepicker, typed to this class by the type argument.
    return ViewDataBinding.<DialogSpinnerDatepickerBinding>inflateInternal(inflater, R.layout.dialog_spinner_datepicker, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogSpinnerDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogSpinnerDatepickerBinding>inflateInternal(inflater, R.layout.dialog_spinner_datepicker, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout with the default component.
   */
  public static DialogSpinnerDatepickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSpinnerDatepickerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general type.
    return (DialogSpinnerDatepickerBinding)bind(component, view, R.layout.dialog_spinner_datepicker);
  }
}
