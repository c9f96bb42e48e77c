package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's raw resources under the names the scanner uses. */
public final class RawIds {
   public static final int beepSound = R.raw.beep_sound;

   private RawIds() {
   }
}
