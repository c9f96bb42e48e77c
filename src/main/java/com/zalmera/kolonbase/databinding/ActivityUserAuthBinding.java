/*
 * Holds typed references to the views of the activity_user_auth layout, so callers reach them as
 * fields instead of looking them up by id. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_user_auth. That call either returns a new
 * tree or attaches it to a given parent. The bind overloads wrap a view tree that is already
 * inflated. Overloads that take no component fill in DataBindingUtil.getDefaultComponent().
 * ActivityUserAuthBindingImpl resolves each view and passes it up through the protected
 * constructor, which stores it in a final field, so every reference is fixed once construction
 * ends.
 */
package com.zalmera.kolonbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

/**
 * Abstract so that the views are exposed as public final fields while view lookup and rebinding
 * stay in the subclass. The fields are in alphabetical order of name, which is also the order of
 * the constructor parameters.
 */
public abstract class ActivityUserAuthBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbAutoSave;

  @NonNull
  public final CheckBox cbIdSave;

  @NonNull
  public final ConstraintLayout clDefaultCheck;

  @NonNull
  public final ConstraintLayout clFingerCheck;

  @NonNull
  public final ConstraintLayout clLoginStepLayout;

  @NonNull
  public final ConstraintLayout clPinCheck;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  @NonNull
  public final ConstraintLayout clUserAuth;

  @NonNull
  public final ConstraintLayout clUserAuthStep1;

  @NonNull
  public final ConstraintLayout clUserAuthStep2;

  @NonNull
  public final ConstraintLayout clUserLoginSetting;

  @NonNull
  public final EditText etUserAuthNum;

  @NonNull
  public final EditText etUserPhoneNum;

  @NonNull
  public final ImageView ivAuthStepCenter;

  /**
   * Declared as AppCompatImageView rather than ImageView, so the view with id iv_back must be of a
   * type castable to it, or the cast in the subclass constructor throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ImageView ivBottomLine;

  @NonNull
  public final ImageView ivSettingTopLine;

  @NonNull
  public final LinearLayout llAutoLogin;

  @NonNull
  public final LinearLayout llDefaultCheckTextArea;

  @NonNull
  public final LinearLayout llDefaultLoginCheckboxLayout;

  @NonNull
  public final LinearLayout llIdSave;

  @NonNull
  public final LinearLayout llUserAuthLeftLayout;

  @NonNull
  public final LinearLayout llUserAuthRightLayout;

  @NonNull
  public final LinearLayout llUserTempAuthRequest;

  /**
   * Shares the name pbLoading with the field in DialogFragmentSearchEmployeeBinding, but each
   * refers to a view in its own layout.
   */
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RadioButton rbDefaultCheck;

  @NonNull
  public final RadioButton rbFingerCheck;

  @NonNull
  public final RadioButton rbPinCheck;

  @NonNull
  public final TextView tvAuthNextStep;

  @NonNull
  public final TextView tvAuthNumCheck;

  @NonNull
  public final TextView tvAuthNumSend;

  @NonNull
  public final TextView tvAuthStepTitle;

  @NonNull
  public final TextView tvAuthTimeCount;

  @NonNull
  public final TextView tvAutoSave;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvDefaultLoginText;

  @NonNull
  public final TextView tvDefaultLoginTip;

  @NonNull
  public final TextView tvIdSave;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvSimpleLoginSettingInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserAuthNum;

  @NonNull
  public final TextView tvUserAuthSendNotice;

  @NonNull
  public final TextView tvUserAuthStep1Tip;

  @NonNull
  public final TextView tvUserAuthType1;

  @NonNull
  public final TextView tvUserAuthType2;

  @NonNull
  public final TextView tvUserLoginSettingTip;

  /**
   * Takes the component, root and local field count meant for ViewDataBinding, then one view per
   * field in the same order as the fields. The subclass fills these arguments by casting entries
   * of its bindings array. Reordering or retyping a parameter here must be mirrored there, or a
   * view lands in the wrong field or fails its cast.
   */
  protected ActivityUserAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbAutoSave, CheckBox cbIdSave, ConstraintLayout clDefaultCheck,
      ConstraintLayout clFingerCheck, ConstraintLayout clLoginStepLayout,
      ConstraintLayout clPinCheck, ConstraintLayout clTitleLayout, ConstraintLayout clUserAuth,
      ConstraintLayout clUserAuthStep1, ConstraintLayout clUserAuthStep2,
      ConstraintLayout clUserLoginSetting, EditText etUserAuthNum, EditText etUserPhoneNum,
      ImageView ivAuthStepCenter, AppCompatImageView ivBack, ImageView ivBottomLine,
      ImageView ivSettingTopLine, LinearLayout llAutoLogin, LinearLayout llDefaultCheckTextArea,
      LinearLayout llDefaultLoginCheckboxLayout, LinearLayout llIdSave,
      LinearLayout llUserAuthLeftLayout, LinearLayout llUserAuthRightLayout,
      LinearLayout llUserTempAuthRequest, ProgressBar pbLoading, RadioButton rbDefaultCheck,
      RadioButton rbFingerCheck, RadioButton rbPinCheck, TextView tvAuthNextStep,
      TextView tvAuthNumCheck, TextView tvAuthNumSend, TextView tvAuthStepTitle,
      TextView tvAuthTimeCount, TextView tvAutoSave, TextView tvCountryCode,
      TextView tvDefaultLoginText, TextView tvDefaultLoginTip, TextView tvIdSave,
      TextView tvPhoneNum, TextView tvSimpleLoginSettingInfo, TextView tvTitle,
      TextView tvUserAuthNum, TextView tvUserAuthSendNotice, TextView tvUserAuthStep1Tip,
      TextView tvUserAuthType1, TextView tvUserAuthType2, TextView tvUserLoginSettingTip) {
    // Java requires the superclass constructor to run before any field is assigned. This is where
    // ViewDataBinding receives the root view and component.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments. The fields are final, so a view swapped into the layout later at runtime
    // is not reflected in them.
    this.cbAutoSave = cbAutoSave;
    this.cbIdSave = cbIdSave;
    this.clDefaultCheck = clDefaultCheck;
    this.clFingerCheck = clFingerCheck;
    this.clLoginStepLayout = clLoginStepLayout;
    this.clPinCheck = clPinCheck;
    this.clTitleLayout = clTitleLayout;
    this.clUserAuth = clUserAuth;
    this.clUserAuthStep1 = clUserAuthStep1;
    this.clUserAuthStep2 = clUserAuthStep2;
    this.clUserLoginSetting = clUserLoginSetting;
    this.etUserAuthNum = etUserAuthNum;
    this.etUserPhoneNum = etUserPhoneNum;
    this.ivAuthStepCenter = ivAuthStepCenter;
    this.ivBack = ivBack;
    this.ivBottomLine = ivBottomLine;
    this.ivSettingTopLine = ivSettingTopLine;
    this.llAutoLogin = llAutoLogin;
    this.llDefaultCheckTextArea = llDefaultCheckTextArea;
    this.llDefaultLoginCheckboxLayout = llDefaultLoginCheckboxLayout;
    this.llIdSave = llIdSave;
    this.llUserAuthLeftLayout = llUserAuthLeftLayout;
    this.llUserAuthRightLayout = llUserAuthRightLayout;
    this.llUserTempAuthRequest = llUserTempAuthRequest;
    this.pbLoading = pbLoading;
    this.rbDefaultCheck = rbDefaultCheck;
    this.rbFingerCheck = rbFingerCheck;
    this.rbPinCheck = rbPinCheck;
    this.tvAuthNextStep = tvAuthNextStep;
    this.tvAuthNumCheck = tvAuthNumCheck;
    this.tvAuthNumSend = tvAuthNumSend;
    this.tvAuthStepTitle = tvAuthStepTitle;
    this.tvAuthTimeCount = tvAuthTimeCount;
    this.tvAutoSave = tvAutoSave;
    this.tvCountryCode = tvCountryCode;
    this.tvDefaultLoginText = tvDefaultLoginText;
    this.tvDefaultLoginTip = tvDefaultLoginTip;
    this.tvIdSave = tvIdSave;
    this.tvPhoneNum = tvPhoneNum;
    this.tvSimpleLoginSettingInfo = tvSimpleLoginSettingInfo;
    this.tvTitle = tvTitle;
    this.tvUserAuthNum = tvUserAuthNum;
    this.tvUserAuthSendNotice = tvUserAuthSendNotice;
    this.tvUserAuthStep1Tip = tvUserAuthStep1Tip;
    this.tvUserAuthType1 = tvUserAuthType1;
    this.tvUserAuthType2 = tvUserAuthType2;
    this.tvUserLoginSettingTip = tvUserLoginSettingTip;
  }

  /**
   * Delegates with the default component to the two-argument overload, which inflates with a null
   * parent and attachToRoot false. As with LayoutInflater, the root's layout_ attributes then have
   * no parent to apply to.
   */
  @NonNull
  public static ActivityUserAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated tree is added to root. With false, root only supplies
   * layout params and the tree stays detached.
   */
  @NonNull
  public static ActivityUserAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_user_auth through inflateInternal. The type argument gives the
   * returned binding this class's type.
   */
  @Deprecated
  @NonNull
  public static ActivityUserAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserAuthBinding>inflateInternal(inflater, R.layout.activity_user_auth, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument overload, with no parent and no attachment.
   */
  @Deprecated
  @NonNull
  public static ActivityUserAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserAuthBinding>inflateInternal(inflater, R.layout.activity_user_auth, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from activity_user_auth, using the default component,
   * rather than inflating a new one.
   */
  public static ActivityUserAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks the binding up by the layout id and returns the general
    // ViewDataBinding type, hence the cast.
    return (ActivityUserAuthBinding)bind(component, view, R.layout.activity_user_auth);
  }
}
