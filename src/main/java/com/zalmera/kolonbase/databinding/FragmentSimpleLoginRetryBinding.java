/*
 * Declares typed handles to the status texts, setting texts, tip container and two buttons of the
 * simple login retry layout, plus factories that produce an instance. Every inflate overload uses
 * ViewDataBinding.inflateInternal with R.layout.fragment_simple_login_retry. bind uses the base
 * bind with that id, and the library chooses the concrete class. Overloads without a component
 * fill in DataBindingUtil.getDefaultComponent(). The layout has no includes, so every field is a
 * plain view that the protected constructor stores once.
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
 * The views of R.layout.fragment_simple_login_retry.
 */
public abstract class FragmentSimpleLoginRetryBinding extends ViewDataBinding {
  /**
   * Each of the seven view fields is final and NonNull, and all are assigned only in the
   * constructor below.
   */
  @NonNull
  public final android.widget.TextView tvSimpleLoginStatus;

  @NonNull
  public final android.widget.TextView tvSimpleLoginStatus2;

  /**
   * This field is a ConstraintLayout container rather than a leaf view, so any children inside it
   * are reached through it.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clSimpleLoginSettingTip;

  @NonNull
  public final android.widget.TextView tvSimpleLoginSetting;

  @NonNull
  public final android.widget.TextView tvSimpleBioSetting;

  @NonNull
  public final android.widget.Button btnSimpleLoginOk;

  @NonNull
  public final android.widget.Button btnSimpleBioOk;


  /**
   * Parameter order matches slots 1 to 7 in the Impl's bindings array.
   */
  protected FragmentSimpleLoginRetryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvSimpleLoginStatus,
      android.widget.TextView tvSimpleLoginStatus2,
      androidx.constraintlayout.widget.ConstraintLayout clSimpleLoginSettingTip,
      android.widget.TextView tvSimpleLoginSetting,
      android.widget.TextView tvSimpleBioSetting,
      android.widget.Button btnSimpleLoginOk,
      android.widget.Button btnSimpleBioOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSimpleLoginStatus = tvSimpleLoginStatus;
    this.tvSimpleLoginStatus2 = tvSimpleLoginStatus2;
    this.clSimpleLoginSettingTip = clSimpleLoginSettingTip;
    this.tvSimpleLoginSetting = tvSimpleLoginSetting;
    this.tvSimpleBioSetting = tvSimpleBioSetting;
    this.btnSimpleLoginOk = btnSimpleLoginOk;
    this.btnSimpleBioOk = btnSimpleBioOk;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static FragmentSimpleLoginRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component is handed to inflateInternal together with this layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentSimpleLoginRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSimpleLoginRetryBinding>inflateInternal(inflater, R.layout.fragment_simple_login_retry, root, attachToRoot, component);
  }

  /**
   * Passes no parent and does not attach, so the root's layout params are not resolved against a
   * container.
   */
  @NonNull
  public static FragmentSimpleLoginRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSimpleLoginRetryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSimpleLoginRetryBinding>inflateInternal(inflater, R.layout.fragment_simple_login_retry, null, false, component);
  }

  /**
   * The view must already be inflated from fragment_simple_login_retry.
   */
  public static FragmentSimpleLoginRetryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the general result of the base bind to this type.
   */
  @Deprecated
  public static FragmentSimpleLoginRetryBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSimpleLoginRetryBinding)bind(component, view, R.layout.fragment_simple_login_retry);
  }
}
