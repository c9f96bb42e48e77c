/*
 * Typed holder for the views of the activity_pincode_login layout, with one public final reference
 * per view that has an id. These include ten numbered key containers with ten numbered TextView
 * labels, six passwd image slots, a clear label, a delete image, and the title, info, cancel and
 * progress views. The protected constructor is the only place these fields are set, so a subclass
 * must locate every view and pass it in the declared parameter order. inflate creates a new tree
 * from R.layout.activity_pincode_login, and bind wraps one that already exists. Each overload
 * without a component supplies DataBindingUtil.getDefaultComponent() before delegating to a
 * deprecated overload that calls ViewDataBinding.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public abstract class ActivityPincodeLoginBinding extends ViewDataBinding {
  /**
   * clNumberkey0 to clNumberkey9 are ten ConstraintLayout fields numbered from 0. Their numbers
   * match the TextView fields tvNumberkey0 to tvNumberkey9 further down.
   */
  @NonNull
  public final ConstraintLayout clNumberkey0;

  @NonNull
  public final ConstraintLayout clNumberkey1;

  @NonNull
  public final ConstraintLayout clNumberkey2;

  @NonNull
  public final ConstraintLayout clNumberkey3;

  @NonNull
  public final ConstraintLayout clNumberkey4;

  @NonNull
  public final ConstraintLayout clNumberkey5;

  @NonNull
  public final ConstraintLayout clNumberkey6;

  @NonNull
  public final ConstraintLayout clNumberkey7;

  @NonNull
  public final ConstraintLayout clNumberkey8;

  @NonNull
  public final ConstraintLayout clNumberkey9;

  @NonNull
  public final ConstraintLayout clPinNumCenterLayout;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  /**
   * Six ImageView fields, ivPasswd1 to ivPasswd6, numbered from 1, unlike the key fields, which
   * start at 0.
   */
  @NonNull
  public final ImageView ivPasswd1;

  @NonNull
  public final ImageView ivPasswd2;

  @NonNull
  public final ImageView ivPasswd3;

  @NonNull
  public final ImageView ivPasswd4;

  @NonNull
  public final ImageView ivPasswd5;

  @NonNull
  public final ImageView ivPasswd6;

  /**
   * ivTitleBack is the only AppCompatImageView; the other image fields are plain ImageView.
   */
  @NonNull
  public final AppCompatImageView ivTitleBack;

  /**
   * Five LinearLayout fields follow. The binding only holds them and sets nothing on them.
   */
  @NonNull
  public final LinearLayout llNumberKeyLayout;

  @NonNull
  public final LinearLayout llPasswdInputLayout;

  @NonNull
  public final LinearLayout llPinNumBottomLayout;

  @NonNull
  public final LinearLayout llPinNumLeftLayout;

  @NonNull
  public final LinearLayout llPinNumRightLayout;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvNumberkey0;

  @NonNull
  public final TextView tvNumberkey1;

  @NonNull
  public final TextView tvNumberkey2;

  @NonNull
  public final TextView tvNumberkey3;

  @NonNull
  public final TextView tvNumberkey4;

  @NonNull
  public final TextView tvNumberkey5;

  @NonNull
  public final TextView tvNumberkey6;

  @NonNull
  public final TextView tvNumberkey7;

  @NonNull
  public final TextView tvNumberkey8;

  @NonNull
  public final TextView tvNumberkey9;

  @NonNull
  public final TextView tvNumberkeyClear;

  /**
   * Typed ImageView despite the tv prefix, so TextView methods such as setText are not available
   * on it.
   */
  @NonNull
  public final ImageView tvNumberkeyDel;

  /**
   * tvPincodeInputInfo, tvPincodeLoginTitle and tvSimpleLoginCancel are TextView references, and
   * this class sets no text on them.
   */
  @NonNull
  public final TextView tvPincodeInputInfo;

  @NonNull
  public final TextView tvPincodeLoginTitle;

  @NonNull
  public final TextView tvSimpleLoginCancel;

  /**
   * Forty views arrive by position and are stored in the same order. Many share a type, so
   * swapping, say, tvNumberkey1 and tvNumberkey2 would compile and map the wrong label.
   */
  protected ActivityPincodeLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clNumberkey0, ConstraintLayout clNumberkey1,
      ConstraintLayout clNumberkey2, ConstraintLayout clNumberkey3, ConstraintLayout clNumberkey4,
      ConstraintLayout clNumberkey5, ConstraintLayout clNumberkey6, ConstraintLayout clNumberkey7,
      ConstraintLayout clNumberkey8, ConstraintLayout clNumberkey9,
      ConstraintLayout clPinNumCenterLayout, ConstraintLayout clTitleLayout, ImageView ivPasswd1,
      ImageView ivPasswd2, ImageView ivPasswd3, ImageView ivPasswd4, ImageView ivPasswd5,
      ImageView ivPasswd6, AppCompatImageView ivTitleBack, LinearLayout llNumberKeyLayout,
      LinearLayout llPasswdInputLayout, LinearLayout llPinNumBottomLayout,
      LinearLayout llPinNumLeftLayout, LinearLayout llPinNumRightLayout, ProgressBar pbLoading,
      TextView tvNumberkey0, TextView tvNumberkey1, TextView tvNumberkey2, TextView tvNumberkey3,
      TextView tvNumberkey4, TextView tvNumberkey5, TextView tvNumberkey6, TextView tvNumberkey7,
      TextView tvNumberkey8, TextView tvNumberkey9, TextView tvNumberkeyClear,
      ImageView tvNumberkeyDel, TextView tvPincodeInputInfo, TextView tvPincodeLoginTitle,
      TextView tvSimpleLoginCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clNumberkey0 = clNumberkey0;
    this.clNumberkey1 = clNumberkey1;
    this.clNumberkey2 = clNumberkey2;
    this.clNumberkey3 = clNumberkey3;
    this.clNumberkey4 = clNumberkey4;
    this.clNumberkey5 = clNumberkey5;
    this.clNumberkey6 = clNumberkey6;
    this.clNumberkey7 = clNumberkey7;
    this.clNumberkey8 = clNumberkey8;
    this.clNumberkey9 = clNumberkey9;
    this.clPinNumCenterLayout = clPinNumCenterLayout;
    this.clTitleLayout = clTitleLayout;
    this.ivPasswd1 = ivPasswd1;
    this.ivPasswd2 = ivPasswd2;
    this.ivPasswd3 = ivPasswd3;
    this.ivPasswd4 = ivPasswd4;
    this.ivPasswd5 = ivPasswd5;
    this.ivPasswd6 = ivPasswd6;
    this.ivTitleBack = ivTitleBack;
    this.llNumberKeyLayout = llNumberKeyLayout;
    this.llPasswdInputLayout = llPasswdInputLayout;
    this.llPinNumBottomLayout = llPinNumBottomLayout;
    this.llPinNumLeftLayout = llPinNumLeftLayout;
    this.llPinNumRightLayout = llPinNumRightLayout;
    this.pbLoading = pbLoading;
    this.tvNumberkey0 = tvNumberkey0;
    this.tvNumberkey1 = tvNumberkey1;
    this.tvNumberkey2 = tvNumberkey2;
    this.tvNumberkey3 = tvNumberkey3;
    this.tvNumberkey4 = tvNumberkey4;
    this.tvNumberkey5 = tvNumberkey5;
    this.tvNumberkey6 = tvNumberkey6;
    this.tvNumberkey7 = tvNumberkey7;
    this.tvNumberkey8 = tvNumberkey8;
    this.tvNumberkey9 = tvNumberkey9;
    this.tvNumberkeyClear = tvNumberkeyClear;
    this.tvNumberkeyDel = tvNumberkeyDel;
    this.tvPincodeInputInfo = tvPincodeInputInfo;
    this.tvPincodeLoginTitle = tvPincodeLoginTitle;
    this.tvSimpleLoginCancel = tvSimpleLoginCancel;
  }

  @NonNull
  public static ActivityPincodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload, which inflates with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPincodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPincodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params, and the tree is added to root only when attachToRoot
    // is true. The binding is returned either way.
    return ViewDataBinding.<ActivityPincodeLoginBinding>inflateInternal(inflater, R.layout.activity_pincode_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPincodeLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the caller attaches the returned root view.
    return ViewDataBinding.<ActivityPincodeLoginBinding>inflateInternal(inflater, R.layout.activity_pincode_login, null, false, component);
  }

  public static ActivityPincodeLoginBinding bind(@NonNull View view) {
    // Binds with the default component through the deprecated overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPincodeLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Obtains the binding for view under R.layout.activity_pincode_login and casts it to this
    // type.
    return (ActivityPincodeLoginBinding)bind(component, view, R.layout.activity_pincode_login);
  }
}
