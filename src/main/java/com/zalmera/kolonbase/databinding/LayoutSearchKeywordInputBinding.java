/*
 * Exposes the search bar layout's keyword EditText and its three ImageViews, and the static ways
 * to obtain a binding. inflate creates the tree from R.layout.layout_search_keyword_input,
 * optionally under a parent. bind wraps a tree that was inflated earlier. Each overload lacking a
 * component asks DataBindingUtil for the default one and delegates to the overload that accepts
 * it, which calls ViewDataBinding with the layout id. A subclass finds the four views and passes
 * them to the protected constructor.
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
 * The views of R.layout.layout_search_keyword_input.
 */
public abstract class LayoutSearchKeywordInputBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText editKeyword;

  @NonNull
  public final android.widget.ImageView imgBack;

  @NonNull
  public final android.widget.ImageView imgDeleteKeyword;

  @NonNull
  public final android.widget.ImageView imgGoSearch;


  /**
   * The argument order is editKeyword, imgBack, imgDeleteKeyword, imgGoSearch. The subclass must
   * pass its looked-up views in exactly this order, or the fields will point at the wrong widgets.
   */
  protected LayoutSearchKeywordInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText editKeyword,
      android.widget.ImageView imgBack,
      android.widget.ImageView imgDeleteKeyword,
      android.widget.ImageView imgGoSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editKeyword = editKeyword;
    this.imgBack = imgBack;
    this.imgDeleteKeyword = imgDeleteKeyword;
    this.imgGoSearch = imgGoSearch;
  }

  @NonNull
  public static LayoutSearchKeywordInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSearchKeywordInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot reach ViewDataBinding as given, alongside this layout's id.
    return ViewDataBinding.<LayoutSearchKeywordInputBinding>inflateInternal(inflater, R.layout.layout_search_keyword_input, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchKeywordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutSearchKeywordInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is null and attachToRoot is false, so the caller must add the returned root view to
    // a parent.
    return ViewDataBinding.<LayoutSearchKeywordInputBinding>inflateInternal(inflater, R.layout.layout_search_keyword_input, null, false, component);
  }

  public static LayoutSearchKeywordInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSearchKeywordInputBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_search_keyword_input.
    return (LayoutSearchKeywordInputBinding)bind(component, view, R.layout.layout_search_keyword_input);
  }
}
