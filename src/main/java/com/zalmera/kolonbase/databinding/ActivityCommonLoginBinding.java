/*
 * Typed holder for the views of the activity_common_login layout, with one public final reference
 * per view that has an id. inflate builds a new tree from R.layout.activity_common_login, and bind
 * wraps a tree that already exists. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to a deprecated overload that calls
 * ViewDataBinding. Being abstract, the class is only instantiated through a subclass that passes
 * the located views to the protected constructor.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public abstract class ActivityCommonLoginBinding extends ViewDataBinding {
  /**
   * Typed TextView rather than Button, so only TextView methods are reachable through this field.
   */
  @NonNull
  public final TextView btCommonLogin;

  @NonNull
  public final ConstraintLayout clCommonloginCenterLayout;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  /**
   * etCommonId and etCommonPassword are the only EditText fields. The binding holds view
   * references only, so input is read straight from these views.
   */
  @NonNull
  public final EditText etCommonId;

  @NonNull
  public final EditText etCommonPassword;

  /**
   * ivAppLogo and ivTitleBack are AppCompatImageView, while the other image fields are plain
   * ImageView.
   */
  @NonNull
  public final AppCompatImageView ivAppLogo;

  @NonNull
  public final ImageView ivCommonClearId;

  @NonNull
  public final ImageView ivCommonClearPassword;

  @NonNull
  public final ImageView ivCommonShowPassword;

  @NonNull
  public final AppCompatImageView ivTitleBack;

  @NonNull
  public final LinearLayout llCommonloginLeftLayout;

  @NonNull
  public final LinearLayout llCommonloginRightLayout;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * In ActivityCommonLoginBindingImpl this is bindings[0], the root of the layout.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvCommonLoginFail;

  @NonNull
  public final TextView tvSimpleLoginAccountChange;

  @NonNull
  public final TextView tvSimpleLoginKolontalkAlert;

  /**
   * Views are stored by position in the final field of the same name. Swapping two views of one
   * type, such as etCommonId and etCommonPassword, would wire them the wrong way round with no
   * error.
   */
  protected ActivityCommonLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btCommonLogin, ConstraintLayout clCommonloginCenterLayout,
      ConstraintLayout clTitleLayout, EditText etCommonId, EditText etCommonPassword,
      AppCompatImageView ivAppLogo, ImageView ivCommonClearId, ImageView ivCommonClearPassword,
      ImageView ivCommonShowPassword, AppCompatImageView ivTitleBack,
      LinearLayout llCommonloginLeftLayout, LinearLayout llCommonloginRightLayout,
      ProgressBar pbLoading, NestedScrollView scrollView, TextView tvCommonLoginFail,
      TextView tvSimpleLoginAccountChange, TextView tvSimpleLoginKolontalkAlert) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCommonLogin = btCommonLogin;
    this.clCommonloginCenterLayout = clCommonloginCenterLayout;
    this.clTitleLayout = clTitleLayout;
    this.etCommonId = etCommonId;
    this.etCommonPassword = etCommonPassword;
    this.ivAppLogo = ivAppLogo;
    this.ivCommonClearId = ivCommonClearId;
    this.ivCommonClearPassword = ivCommonClearPassword;
    this.ivCommonShowPassword = ivCommonShowPassword;
    this.ivTitleBack = ivTitleBack;
    this.llCommonloginLeftLayout = llCommonloginLeftLayout;
    this.llCommonloginRightLayout = llCommonloginRightLayout;
    this.pbLoading = pbLoading;
    this.scrollView = scrollView;
    this.tvCommonLoginFail = tvCommonLoginFail;
    this.tvSimpleLoginAccountChange = tvSimpleLoginAccountChange;
    this.tvSimpleLoginKolontalkAlert = tvSimpleLoginKolontalkAlert;
  }

  @NonNull
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated two-argument overload with the default component, which gives a
    // tree with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params, and the new tree is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityCommonLoginBinding>inflateInternal(inflater, R.layout.activity_common_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false, so the caller adds the returned root view itself.
    return ViewDataBinding.<ActivityCommonLoginBinding>inflateInternal(inflater, R.layout.activity_common_login, null, false, component);
  }

  public static ActivityCommonLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommonLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Obtains the binding for R.layout.activity_common_login on view and casts it to this type.
    return (ActivityCommonLoginBinding)bind(component, view, R.layout.activity_common_login);
  }
}
