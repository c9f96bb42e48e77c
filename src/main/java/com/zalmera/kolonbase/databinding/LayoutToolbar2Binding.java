/*
 * Holds the toolbar2 layout's ivLeft ImageView and tvTitle TextView, plus static factories.
 * inflate builds the tree from R.layout.layout_toolbar2, and bind wraps one inflated before. The
 * overloads without a component take DataBindingUtil's default and forward to the overloads that
 * accept one. Those reach ViewDataBinding with the layout id. A subclass supplies the two views
 * through the protected constructor.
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
 * The views of R.layout.layout_toolbar2.
 */
public abstract class LayoutToolbar2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivLeft;

  @NonNull
  public final android.widget.TextView tvTitle;


  /**
   * ivLeft comes first, then tvTitle. A subclass must keep that order when passing its views.
   */
  protected LayoutToolbar2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivLeft,
      android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static LayoutToolbar2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToolbar2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight through with this layout's id.
    return ViewDataBinding.<LayoutToolbar2Binding>inflateInternal(inflater, R.layout.layout_toolbar2, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutToolbar2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToolbar2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent, so the root is not attached to anything.
    return ViewDataBinding.<LayoutToolbar2Binding>inflateInternal(inflater, R.layout.layout_toolbar2, null, false, component);
  }

  public static LayoutToolbar2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToolbar2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound only for views from layout_toolbar2.
    return (LayoutToolbar2Binding)bind(component, view, R.layout.layout_toolbar2);
  }
}
