package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's arrays under the names the document viewer uses. */
public final class ArrayIds {
   public static final int docViewMoreResources = R.array.docViewMoreResources;
   public static final int docViewValues = R.array.docViewValues;

   private ArrayIds() {
   }
}
