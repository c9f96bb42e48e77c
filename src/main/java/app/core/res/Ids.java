package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's view ids under the names the scanner uses. */
public final class Ids {
   public static final int camera_preview = R.id.camera_preview;
   public static final int guide_text = R.id.guide_text;

   private Ids() {
   }
}
