package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's drawables under the names the engine and the screen commands use. */
public final class ResourceIds {
   public static final int blankImage = R.drawable.blank;
   public static final int docViewIcon = R.drawable.doc_view_prev_on;
   public static final int docViewImage = R.drawable.doc_view_prev_off;
   public static final int docViewBackground = R.drawable.doc_view_next_on;
   public static final int docViewButtonImage = R.drawable.doc_view_next_off;
   public static final int docViewMarker = R.drawable.doc_view_fit_wh;
   public static final int docViewBadge = R.drawable.doc_view_fit_width;
   public static final int docViewFrame = R.drawable.doc_view_fit_height;
   public static final int docViewThumb = R.drawable.doc_view_empty_thumb;
   public static final int explorerIcon = R.drawable.explorer_icon_file;
   public static final int explorerImage = R.drawable.explorer_icon_folder;
   public static final int explorerBackground = R.drawable.explorer_check_on;
   public static final int explorerMarker = R.drawable.explorer_check_off;

   private ResourceIds() {
   }
}
