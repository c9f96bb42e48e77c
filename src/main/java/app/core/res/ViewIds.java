package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's view ids under the names the screen commands use (in the order each viewer takes them). */
public final class ViewIds {
   public static final int docViewRoot = R.id.doc_view_page;
   public static final int docViewContent = R.id.doc_view_gallery;
   public static final int docViewHeader = R.id.doc_view_progress_text;
   public static final int docViewFooter = R.id.doc_view_progress;
   public static final int docViewPanel = R.id.doc_view_page_bar;
   public static final int docViewLabel = R.id.doc_view_page_info;
   public static final int docViewButton = R.id.doc_view_prev;
   public static final int docViewBar = R.id.doc_view_next;
   public static final int docViewProgress = R.id.doc_view_fit;
   public static final int explorerRoot = R.id.explorer_list;
   public static final int explorerList = R.id.explorer_path;
   public static final int explorerHeader = R.id.explorer_ok;
   public static final int explorerFooter = R.id.explorer_sort_name;
   public static final int explorerPanel = R.id.explorer_sort_date;
   public static final int explorerPathLabel = R.id.explorer_item_text;
   public static final int explorerButton = R.id.explorer_item_check;
   public static final int explorerProgress = R.id.explorer_item_icon;
   public static final int playerVideoView = R.id.player_video;
   public static final int signatureView = R.id.signatureView;
   public static final int signCancelButton = R.id.signCancelButton;
   public static final int signResetButton = R.id.signResetButton;
   public static final int signSaveButton = R.id.signSaveButton;
   public static final int signMainTitle = R.id.signMainTitle;
   public static final int signSubTitle = R.id.signSubTitle;

   private ViewIds() {
   }
}
