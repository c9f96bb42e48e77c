/*
 * Exposes the description, close and ok text views of the ok/cancel dialog layout, along with a
 * bindable CommonDialogData held in a field named mNoTitleDialogData. Static inflate overloads
 * create the layout through the data-binding runtime, and bind overloads wrap an existing view.
 * The abstract setter, implemented by a subclass, stores the data and drives the rebinding, and
 * the getter returns the stored value.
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
 * The views of R.layout.fragment_common_ok_cancel_dialog.
 */
public abstract class FragmentCommonOkCancelDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvClose;

  @NonNull
  public final android.widget.TextView tvOk;

  @Bindable
  protected com.zalmera.kolonbase.ui.dialog.CommonDialogData mNoTitleDialogData;


  /**
   * Stores the three views that the subclass has already located.
   */
  protected FragmentCommonOkCancelDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvDesc,
      android.widget.TextView tvClose,
      android.widget.TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDesc = tvDesc;
    this.tvClose = tvClose;
    this.tvOk = tvOk;
  }

  /**
   * Implementations record the value, set a dirty bit and schedule a rebind.
   */
  public abstract void setNoTitleDialogData(@Nullable com.zalmera.kolonbase.ui.dialog.CommonDialogData noTitleDialogData);

  @Nullable
  public com.zalmera.kolonbase.ui.dialog.CommonDialogData getNoTitleDialogData() {
    return mNoTitleDialogData;
  }

  @NonNull
  public static FragmentCommonOkCancelDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonOkCancelDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_common_ok_cancel_dialog, attaching it to root only when attachToRoot is
    // true.
    return ViewDataBinding.<FragmentCommonOkCancelDialogBinding>inflateInternal(inflater, R.layout.fragment_common_ok_cancel_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommonOkCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonOkCancelDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is returned without a parent.
    return ViewDataBinding.<FragmentCommonOkCancelDialogBinding>inflateInternal(inflater, R.layout.fragment_common_ok_cancel_dialog, null, false, component);
  }

  public static FragmentCommonOkCancelDialogBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommonOkCancelDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from fragment_common_ok_cancel_dialog.
    return (FragmentCommonOkCancelDialogBinding)bind(component, view, R.layout.fragment_common_ok_cancel_dialog);
  }
}
