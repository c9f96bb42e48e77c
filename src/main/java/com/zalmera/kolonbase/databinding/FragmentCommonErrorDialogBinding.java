/*
 * Exposes the two text views of the common error-dialog layout and holds the bindable
 * CommonErrorDialogData. The static inflate overloads either inflate the layout or wrap an
 * existing view through the data-binding runtime, and each returns this abstract type. Assigning
 * the data goes through setErrorDialogData, which a concrete subclass implements. The getter reads
 * back the stored data.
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
 * The views of R.layout.fragment_common_error_dialog.
 */
public abstract class FragmentCommonErrorDialogBinding extends ViewDataBinding {
  /**
   * Text view filled from the error data's text during binding.
   */
  @NonNull
  public final android.widget.TextView tvDesc;

  /**
   * Text view reached through the ID tv_ok. No data is bound to it in this binding.
   */
  @NonNull
  public final android.widget.TextView tvOk;

  @Bindable
  protected com.zalmera.kolonbase.ui.error.CommonErrorDialogData mErrorDialogData;


  /**
   * Receives the views already located by the subclass. The local field count tells the runtime
   * how many observable fields it tracks.
   */
  protected FragmentCommonErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvDesc,
      android.widget.TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDesc = tvDesc;
    this.tvOk = tvOk;
  }

  /**
   * Implementations store the data, mark it dirty and schedule a rebind rather than updating views
   * at once.
   */
  public abstract void setErrorDialogData(@Nullable com.zalmera.kolonbase.ui.error.CommonErrorDialogData errorDialogData);

  @Nullable
  public com.zalmera.kolonbase.ui.error.CommonErrorDialogData getErrorDialogData() {
    return mErrorDialogData;
  }

  @NonNull
  public static FragmentCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component, so callers don't have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_common_error_dialog. Passing attachToRoot true adds the tree to root.
    return ViewDataBinding.<FragmentCommonErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_common_error_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonErrorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attach, the root view is returned detached. Layout parameters from a
    // parent are not applied.
    return ViewDataBinding.<FragmentCommonErrorDialogBinding>inflateInternal(inflater, R.layout.fragment_common_error_dialog, null, false, component);
  }

  public static FragmentCommonErrorDialogBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, for example by a fragment, this wraps it in
    // its binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommonErrorDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_common_error_dialog.
    return (FragmentCommonErrorDialogBinding)bind(component, view, R.layout.fragment_common_error_dialog);
  }
}
