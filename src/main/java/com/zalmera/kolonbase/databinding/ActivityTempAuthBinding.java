/*
 * Gives typed access to the ten named views of R.layout.activity_temp_auth: a scroll view, two
 * side layouts, two label and EditText pairs, a send text, a close image and a progress bar. The
 * static inflate and bind methods pass the layout id to ViewDataBinding, which creates the
 * concrete subclass. The non-deprecated overloads only add DataBindingUtil's default component.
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
 * The views of R.layout.activity_temp_auth.
 */
public abstract class ActivityTempAuthBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ScrollView tempauthScrollView;

  @NonNull
  public final android.widget.LinearLayout llTempauthLeftLayout;

  @NonNull
  public final android.widget.LinearLayout llTempauthRightLayout;

  @NonNull
  public final android.widget.TextView tvUserPkNum;

  @NonNull
  public final android.widget.EditText etUserPkNum;

  @NonNull
  public final android.widget.TextView tvUserLoginName;

  @NonNull
  public final android.widget.EditText etUserLoginName;

  @NonNull
  public final android.widget.TextView tvAuthUserSend;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivClose;

  @NonNull
  public final android.widget.ProgressBar pbLoading;


  /**
   * Parameter order matches the subclass's slot order 1 to 10. Reordering parameters here without
   * changing the subclass would silently swap views of the same type, such as etUserPkNum (slot 5)
   * and etUserLoginName (slot 7), rather than fail.
   */
  protected ActivityTempAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ScrollView tempauthScrollView,
      android.widget.LinearLayout llTempauthLeftLayout,
      android.widget.LinearLayout llTempauthRightLayout,
      android.widget.TextView tvUserPkNum,
      android.widget.EditText etUserPkNum,
      android.widget.TextView tvUserLoginName,
      android.widget.EditText etUserLoginName,
      android.widget.TextView tvAuthUserSend,
      androidx.appcompat.widget.AppCompatImageView ivClose,
      android.widget.ProgressBar pbLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tempauthScrollView = tempauthScrollView;
    this.llTempauthLeftLayout = llTempauthLeftLayout;
    this.llTempauthRightLayout = llTempauthRightLayout;
    this.tvUserPkNum = tvUserPkNum;
    this.etUserPkNum = etUserPkNum;
    this.tvUserLoginName = tvUserLoginName;
    this.etUserLoginName = etUserLoginName;
    this.tvAuthUserSend = tvAuthUserSend;
    this.ivClose = ivClose;
    this.pbLoading = pbLoading;
  }

  @NonNull
  public static ActivityTempAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the layout params, and attachToRoot decides whether the inflated view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTempAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The generic argument fixes the return type; a binding of another class for this layout id
    // would fail the cast.
    return ViewDataBinding.<ActivityTempAuthBinding>inflateInternal(inflater, R.layout.activity_temp_auth, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTempAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTempAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds getRoot() to a view tree
    // itself.
    return ViewDataBinding.<ActivityTempAuthBinding>inflateInternal(inflater, R.layout.activity_temp_auth, null, false, component);
  }

  public static ActivityTempAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTempAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root and carry its layout tag, or the mapper refuses it.
    return (ActivityTempAuthBinding)bind(component, view, R.layout.activity_temp_auth);
  }
}
