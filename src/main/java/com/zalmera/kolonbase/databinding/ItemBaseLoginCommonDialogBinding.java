/*
 * Declares the one bound text view and the dialog-data variable for the login dialog item layout,
 * and gives static ways to inflate that layout or to attach to a view already inflated from it.
 * Every factory ends in the library's inflateInternal or bind call with this layout id. The
 * overloads without a component forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies setBaseLoginCommonData, and
 * that setter is what stores the value the getter returns.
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
 * The views of R.layout.item_base_login_common_dialog.
 */
public abstract class ItemBaseLoginCommonDialogBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the subclass located, and never replaced
   * afterwards.
   */
  @NonNull
  public final android.widget.TextView tvDetail;

  /**
   * Holds whatever the subclass setter last stored; it stays null until that setter runs, and the
   * getter returns it unchanged.
   */
  @Bindable
  protected com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData mBaseLoginCommonData;


  /**
   * _localFieldCount is the number of observable fields the subclass watches; it is passed
   * straight to ViewDataBinding.
   */
  protected ItemBaseLoginCommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDetail = tvDetail;
  }

  public abstract void setBaseLoginCommonData(@Nullable com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData baseLoginCommonData);

  @Nullable
  public com.zalmera.kolonbase.ui.login.model.BaseLoginCommonCodeDialogData getBaseLoginCommonData() {
    return mBaseLoginCommonData;
  }

  /**
   * With attachToRoot false, the parent only supplies layout params and the inflated view is not
   * added to it.
   */
  @NonNull
  public static ItemBaseLoginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBaseLoginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBaseLoginCommonDialogBinding>inflateInternal(inflater, R.layout.item_base_login_common_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ItemBaseLoginCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBaseLoginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemBaseLoginCommonDialogBinding>inflateInternal(inflater, R.layout.item_base_login_common_dialog, null, false, component);
  }

  /**
   * Expects a view inflated from this same layout; the cast relies on the library returning a
   * binding for that layout id.
   */
  public static ItemBaseLoginCommonDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBaseLoginCommonDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBaseLoginCommonDialogBinding)bind(component, view, R.layout.item_base_login_common_dialog);
  }
}
