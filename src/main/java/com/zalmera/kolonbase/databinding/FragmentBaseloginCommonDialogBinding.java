/*
 * Gives typed access to the six named views of R.layout.fragment_baselogin_common_dialog: a title,
 * a keyword EditText, delete and search images, a RecyclerView list and a no-data layout. It also
 * holds one bindable variable, a BaseLoginCommonDialogViewModel. inflate and bind pass the layout
 * id to ViewDataBinding, and the non-deprecated overloads add DataBindingUtil's default component.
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
 * The views of R.layout.fragment_baselogin_common_dialog.
 */
public abstract class FragmentBaseloginCommonDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.EditText etCountryKeyword;

  @NonNull
  public final android.widget.ImageView ivDeleteKeyword;

  @NonNull
  public final android.widget.ImageView ivGoSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvList;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clResultNoData;

  /**
   * Backs the layout variable commonDialogViewModel. The concrete subclass writes it in
   * setCommonDialogViewModel, and getCommonDialogViewModel reads it back.
   */
  @Bindable
  protected com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel mCommonDialogViewModel;


  /**
   * The subclass calls this with views already cast to these types, in this parameter order.
   */
  protected FragmentBaseloginCommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvTitle,
      android.widget.EditText etCountryKeyword,
      android.widget.ImageView ivDeleteKeyword,
      android.widget.ImageView ivGoSearch,
      androidx.recyclerview.widget.RecyclerView rvList,
      androidx.constraintlayout.widget.ConstraintLayout clResultNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.etCountryKeyword = etCountryKeyword;
    this.ivDeleteKeyword = ivDeleteKeyword;
    this.ivGoSearch = ivGoSearch;
    this.rvList = rvList;
    this.clResultNoData = clResultNoData;
  }

  /**
   * The concrete subclass implements this. The model can be null, and the getter returns null
   * until a model has been set.
   */
  public abstract void setCommonDialogViewModel(@Nullable com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel commonDialogViewModel);

  @Nullable
  public com.zalmera.kolonbase.ui.login.model.BaseLoginCommonDialogViewModel getCommonDialogViewModel() {
    // Returns the stored model as it is, or null before any set.
    return mCommonDialogViewModel;
  }

  @NonNull
  public static FragmentBaseloginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the layout params, and attachToRoot decides whether the inflated view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseloginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBaseloginCommonDialogBinding>inflateInternal(inflater, R.layout.fragment_baselogin_common_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBaseloginCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBaseloginCommonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds getRoot() to a view tree
    // itself.
    return ViewDataBinding.<FragmentBaseloginCommonDialogBinding>inflateInternal(inflater, R.layout.fragment_baselogin_common_dialog, null, false, component);
  }

  public static FragmentBaseloginCommonDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBaseloginCommonDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root and carry its layout tag, or the mapper refuses it.
    return (FragmentBaseloginCommonDialogBinding)bind(component, view, R.layout.fragment_baselogin_common_dialog);
  }
}
