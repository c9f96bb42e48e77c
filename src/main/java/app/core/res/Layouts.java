package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's layouts under the names the scanner and the suggestion lists use. */
public final class Layouts {
   public static final int zbar_layout = R.layout.zbar_layout;
   public static final int dropdownItem = R.layout.dropdown_item;
   public static final int suggestionItem = R.layout.suggestion_item;

   private Layouts() {
   }
}
