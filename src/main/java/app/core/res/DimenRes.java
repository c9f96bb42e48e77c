package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's dimension resources under the names the engine uses. */
public final class DimenRes {
   public static final int pagePadding = R.dimen.pagePadding;

   private DimenRes() {
   }
}
