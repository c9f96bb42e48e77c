/*
 * Exposes the title, description, close and ok text views of the no-title dialog layout, along
 * with the bindable CommonTitleDialogData that feeds them. Static inflate overloads create the
 * layout through the data-binding runtime, and bind overloads wrap an existing view. Assigning the
 * data goes through the abstract setter that a subclass implements, and the getter returns what
 * was last stored.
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
 * The views of R.layout.fragment_common_no_title_dialog.
 */
public abstract class FragmentCommonNoTitleDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvClose;

  @NonNull
  public final android.widget.TextView tvOk;

  @Bindable
  protected com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData mNoTitleDialogData;


  /**
   * The four views arrive already found by the subclass. This constructor only stores them.
   */
  protected FragmentCommonNoTitleDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvTitle,
      android.widget.TextView tvDesc,
      android.widget.TextView tvClose,
      android.widget.TextView tvOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.tvClose = tvClose;
    this.tvOk = tvOk;
  }

  /**
   * Implementations mark the data dirty and schedule a rebind, so the views update on the next
   * binding pass.
   */
  public abstract void setNoTitleDialogData(@Nullable com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData noTitleDialogData);

  @Nullable
  public com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData getNoTitleDialogData() {
    return mNoTitleDialogData;
  }

  @NonNull
  public static FragmentCommonNoTitleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonNoTitleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_common_no_title_dialog under root, attaching it only when attachToRoot is
    // true.
    return ViewDataBinding.<FragmentCommonNoTitleDialogBinding>inflateInternal(inflater, R.layout.fragment_common_no_title_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommonNoTitleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCommonNoTitleDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent given, the inflated root stays unattached.
    return ViewDataBinding.<FragmentCommonNoTitleDialogBinding>inflateInternal(inflater, R.layout.fragment_common_no_title_dialog, null, false, component);
  }

  public static FragmentCommonNoTitleDialogBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommonNoTitleDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, which holds only if the view came from
    // fragment_common_no_title_dialog.
    return (FragmentCommonNoTitleDialogBinding)bind(component, view, R.layout.fragment_common_no_title_dialog);
  }
}
