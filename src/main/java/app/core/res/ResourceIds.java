package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's drawable resources under the names the engine and screen-command code use. */
public final class ResourceIds {
   public static final int blankImage = R.drawable.blank;

   private ResourceIds() {
   }
}
