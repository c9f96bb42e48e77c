package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's layouts under the names the screen commands use. */
public final class LayoutIds {
   public static final int docViewLayout = R.layout.doc_view_layout;
   public static final int explorerLayout = R.layout.explorer_layout;
   public static final int explorerItemLayout = R.layout.explorer_item_layout;
   public static final int playerLayout = R.layout.player_layout;
   public static final int signLayout = R.layout.sign_layout;

   private LayoutIds() {
   }
}
