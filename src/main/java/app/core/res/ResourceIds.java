package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's drawables under the names the engine and the screen commands use. */
public final class ResourceIds {
   public static final int blankImage = R.drawable.blank;
   public static final int docViewBackground = R.drawable.doc_view_background;
   public static final int docViewBadge = R.drawable.doc_view_badge;
   public static final int docViewButtonImage = R.drawable.doc_view_button_image;
   public static final int docViewFrame = R.drawable.doc_view_frame;
   public static final int docViewIcon = R.drawable.doc_view_icon;
   public static final int docViewImage = R.drawable.doc_view_image;
   public static final int docViewMarker = R.drawable.doc_view_marker;
   public static final int docViewThumb = R.drawable.doc_view_thumb;
   public static final int explorerBackground = R.drawable.explorer_background;
   public static final int explorerIcon = R.drawable.explorer_icon;
   public static final int explorerImage = R.drawable.explorer_image;
   public static final int explorerMarker = R.drawable.explorer_marker;

   private ResourceIds() {
   }
}
