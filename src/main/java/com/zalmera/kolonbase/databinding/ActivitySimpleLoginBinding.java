/*
 * Gives typed access to R.layout.activity_simple_login, whose one named view is the FrameLayout
 * simpleLoginFragment. inflate and bind pass the layout id to ViewDataBinding, and the
 * non-deprecated overloads add DataBindingUtil's default component.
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
 * The views of R.layout.activity_simple_login.
 */
public abstract class ActivitySimpleLoginBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout simpleLoginFragment;


  /**
   * The subclass calls this with the FrameLayout it found at slot 1, and passes 0 as the local
   * field count.
   */
  protected ActivitySimpleLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout simpleLoginFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.simpleLoginFragment = simpleLoginFragment;
  }

  @NonNull
  public static ActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the layout params, and attachToRoot decides whether the inflated view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySimpleLoginBinding>inflateInternal(inflater, R.layout.activity_simple_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySimpleLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds getRoot() to the view tree
    // itself.
    return ViewDataBinding.<ActivitySimpleLoginBinding>inflateInternal(inflater, R.layout.activity_simple_login, null, false, component);
  }

  public static ActivitySimpleLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySimpleLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_simple_login and carry its layout tag, or the mapper
    // refuses it.
    return (ActivitySimpleLoginBinding)bind(component, view, R.layout.activity_simple_login);
  }
}
