/*
 * Typed holder for the views of the activity_biometric layout, with one public final reference per
 * view that has an id. The static inflate methods build a new view tree from
 * R.layout.activity_biometric, and bind wraps a tree that already exists. Each overload without a
 * component argument supplies DataBindingUtil.getDefaultComponent() and falls through to a
 * deprecated overload that calls into ViewDataBinding. The class is abstract, so every instance
 * comes from a subclass that passes the located views to the protected constructor.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public abstract class ActivityBiometricBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSimpleBioOk;

  @NonNull
  public final Button btnSimpleLoginOk;

  @NonNull
  public final ConstraintLayout clBiometricBg;

  @NonNull
  public final ConstraintLayout clBiometricParentLayout;

  @NonNull
  public final ConstraintLayout clSimpleLoginSettingTip;

  @NonNull
  public final ConstraintLayout clSimpleLoginSettingTip2;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvSimpleBioSetting;

  @NonNull
  public final TextView tvSimpleLoginSetting;

  @NonNull
  public final TextView tvSimpleLoginSettingTip;

  @NonNull
  public final TextView tvSimpleLoginStatus;

  @NonNull
  public final TextView tvSimpleLoginStatus2;

  @NonNull
  public final TextView tvSimpleLoginTitle;

  /**
   * Views arrive by position and each is stored in the field of the same name. Swapping two
   * arguments of one type, such as the two Buttons, would compile but wire the wrong view.
   */
  protected ActivityBiometricBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSimpleBioOk, Button btnSimpleLoginOk, ConstraintLayout clBiometricBg,
      ConstraintLayout clBiometricParentLayout, ConstraintLayout clSimpleLoginSettingTip,
      ConstraintLayout clSimpleLoginSettingTip2, ProgressBar pbLoading, TextView tvSimpleBioSetting,
      TextView tvSimpleLoginSetting, TextView tvSimpleLoginSettingTip, TextView tvSimpleLoginStatus,
      TextView tvSimpleLoginStatus2, TextView tvSimpleLoginTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSimpleBioOk = btnSimpleBioOk;
    this.btnSimpleLoginOk = btnSimpleLoginOk;
    this.clBiometricBg = clBiometricBg;
    this.clBiometricParentLayout = clBiometricParentLayout;
    this.clSimpleLoginSettingTip = clSimpleLoginSettingTip;
    this.clSimpleLoginSettingTip2 = clSimpleLoginSettingTip2;
    this.pbLoading = pbLoading;
    this.tvSimpleBioSetting = tvSimpleBioSetting;
    this.tvSimpleLoginSetting = tvSimpleLoginSetting;
    this.tvSimpleLoginSettingTip = tvSimpleLoginSettingTip;
    this.tvSimpleLoginStatus = tvSimpleLoginStatus;
    this.tvSimpleLoginStatus2 = tvSimpleLoginStatus2;
    this.tvSimpleLoginTitle = tvSimpleLoginTitle;
  }

  @NonNull
  public static ActivityBiometricBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the two-argument overload performs a detached
    // inflate.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params, and the tree is added to root only when attachToRoot
    // is true.
    return ViewDataBinding.<ActivityBiometricBinding>inflateInternal(inflater, R.layout.activity_biometric, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must attach the returned root view itself.
    return ViewDataBinding.<ActivityBiometricBinding>inflateInternal(inflater, R.layout.activity_biometric, null, false, component);
  }

  public static ActivityBiometricBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBiometricBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind for this layout id to this type.
    return (ActivityBiometricBinding)bind(component, view, R.layout.activity_biometric);
  }
}
