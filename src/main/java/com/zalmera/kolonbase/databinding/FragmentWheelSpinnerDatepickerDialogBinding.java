/*
 * Declares typed handles to the year, month and day NumberPickers and the two text views of the
 * wheel date picker dialog layout. Static factories inflate that layout or bind an existing view
 * through the data binding library. Each inflate overload calls ViewDataBinding.inflateInternal
 * with R.layout.fragment_wheel_spinner_datepicker_dialog. bind casts the base bind's result for
 * the same id. Overloads without a component use DataBindingUtil.getDefaultComponent(). All five
 * fields are final and are set once by the protected constructor.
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
 * The views of R.layout.fragment_wheel_spinner_datepicker_dialog.
 */
public abstract class FragmentWheelSpinnerDatepickerDialogBinding extends ViewDataBinding {
  /**
   * The three pickers are bare NumberPicker views. Nothing here sets their ranges or values, so
   * that is left to the code that uses this binding.
   */
  @NonNull
  public final android.widget.NumberPicker npDatepickerYear;

  @NonNull
  public final android.widget.NumberPicker npDatepickerMonth;

  @NonNull
  public final android.widget.NumberPicker npDatepickerDay;

  /**
   * The two text views are plain views, assigned once in the constructor.
   */
  @NonNull
  public final android.widget.TextView tvDatepickerLeft;

  @NonNull
  public final android.widget.TextView tvDatepickerRight;


  /**
   * Parameter order matches slots 1 to 5 in the Impl's bindings array.
   */
  protected FragmentWheelSpinnerDatepickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.NumberPicker npDatepickerYear,
      android.widget.NumberPicker npDatepickerMonth,
      android.widget.NumberPicker npDatepickerDay,
      android.widget.TextView tvDatepickerLeft,
      android.widget.TextView tvDatepickerRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.npDatepickerYear = npDatepickerYear;
    this.npDatepickerMonth = npDatepickerMonth;
    this.npDatepickerDay = npDatepickerDay;
    this.tvDatepickerLeft = tvDatepickerLeft;
    this.tvDatepickerRight = tvDatepickerRight;
  }

  /**
   * attachToRoot decides whether the view is added to root or whether root only provides layout
   * params.
   */
  @NonNull
  public static FragmentWheelSpinnerDatepickerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component goes to inflateInternal together with this layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentWheelSpinnerDatepickerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelSpinnerDatepickerDialogBinding>inflateInternal(inflater, R.layout.fragment_wheel_spinner_datepicker_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentWheelSpinnerDatepickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWheelSpinnerDatepickerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelSpinnerDatepickerDialogBinding>inflateInternal(inflater, R.layout.fragment_wheel_spinner_datepicker_dialog, null, false, component);
  }

  /**
   * Wraps a view already inflated from this dialog layout, using the default component.
   */
  public static FragmentWheelSpinnerDatepickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the general result of the base bind to this type.
   */
  @Deprecated
  public static FragmentWheelSpinnerDatepickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWheelSpinnerDatepickerDialogBinding)bind(component, view, R.layout.fragment_wheel_spinner_datepicker_dialog);
  }
}
