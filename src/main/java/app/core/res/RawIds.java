package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's raw resources under the names the screen commands use (the beep of playSound). */
public final class RawIds {
   public static final int beepSound = R.raw.beep;

   private RawIds() {
   }
}
