package app.core.res;

import com.zalmera.onehrdev.R;

/** The licence error text (R.string) under the name the licence check of MinkActionBridge uses. */
public final class StringIds {
   public static final int licenseErrorText = R.string.licenseErrorText;

   private StringIds() {
   }
}
