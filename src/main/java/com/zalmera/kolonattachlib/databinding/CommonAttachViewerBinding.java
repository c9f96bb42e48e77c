/*
 * Gives typed access to the four named views of R.layout.common_attach_viewer: a left image, a
 * title text, a WebView and a progress bar. The static inflate and bind methods pass the layout id
 * to ViewDataBinding, which creates the concrete subclass through the module's mapper. The
 * non-deprecated overloads only add DataBindingUtil's default component.
 */
package com.zalmera.kolonattachlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonattachlib.R;

/**
 * The views of R.layout.common_attach_viewer.
 */
public abstract class CommonAttachViewerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivLeft;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.webkit.WebView wbAttach;

  @NonNull
  public final android.widget.ProgressBar pbLoading;


  /**
   * The subclass calls this with views already cast from its bindings array and passes 0 as the
   * local field count.
   */
  protected CommonAttachViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivLeft,
      android.widget.TextView tvTitle,
      android.webkit.WebView wbAttach,
      android.widget.ProgressBar pbLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.tvTitle = tvTitle;
    this.wbAttach = wbAttach;
    this.pbLoading = pbLoading;
  }

  @NonNull
  public static CommonAttachViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the layout params, and attachToRoot decides whether the inflated view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonAttachViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonAttachViewerBinding>inflateInternal(inflater, R.layout.common_attach_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static CommonAttachViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonAttachViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // tree itself.
    return ViewDataBinding.<CommonAttachViewerBinding>inflateInternal(inflater, R.layout.common_attach_viewer, null, false, component);
  }

  public static CommonAttachViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonAttachViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root and carry its layout tag; the mapper throws for a view
    // with no tag or another tag.
    return (CommonAttachViewerBinding)bind(component, view, R.layout.common_attach_viewer);
  }
}
