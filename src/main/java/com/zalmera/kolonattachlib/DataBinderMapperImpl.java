/*
 * Resolves the attachment viewer's layout for the data-binding runtime in both directions.
 * getDataBinder turns a resource id into the local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag, and only then builds CommonAttachViewerBindingImpl. getLayoutId maps
 * the tag back to the resource id.
 */
package com.zalmera.kolonattachlib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonattachlib.databinding.CommonAttachViewerBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Resolves the attachment viewer's one data-binding layout to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local number of the one layout. SparseIntArray.get returns 0 for a missing key, so this value
   * must stay non-zero or unknown ids would match it.
   */
  private static final int LAYOUT_COMMONATTACHVIEWER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_attach_viewer, LAYOUT_COMMONATTACHVIEWER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Any other layout id looks up as 0 and falls through to null, leaving the id to another
    // mapper.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) == LAYOUT_COMMONATTACHVIEWER) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag must match exactly; a view with a different tag throws instead of getting a
      // binding for the wrong layout.
      if ("layout/common_attach_viewer_0".equals(tag)) {
        return new CommonAttachViewerBindingImpl(bindingComponent, view);
      }
      throw new IllegalArgumentException("The tag for common_attach_viewer is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/common_attach_viewer_0".equals(tag) ? R.layout.common_attach_viewer : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name here; every other id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
