package d.f.d;

import com.zalmera.onehrdev.R;

/** The app's themes under the name the form host uses. */
public final class Themes {
   public static final int defaultTheme = R.style.AppTheme;

   private Themes() {
   }
}
