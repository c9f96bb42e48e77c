package app.core.res;

import com.zalmera.onehrdev.R;

/** The document viewer's gallery attributes (R.styleable) under the names it uses. */
public final class ArrayIds {
   public static final int[] docViewMoreResources = R.styleable.DocViewGallery;
   public static final int docViewValues = R.styleable.DocViewGallery_android_galleryItemBackground;

   private ArrayIds() {
   }
}
