package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's view ids under the names the screen commands use. */
public final class ViewIds {
   public static final int docViewRoot = R.id.docViewRoot;
   public static final int docViewContent = R.id.docViewContent;
   public static final int docViewHeader = R.id.docViewHeader;
   public static final int docViewFooter = R.id.docViewFooter;
   public static final int docViewPanel = R.id.docViewPanel;
   public static final int docViewLabel = R.id.docViewLabel;
   public static final int docViewButton = R.id.docViewButton;
   public static final int docViewBar = R.id.docViewBar;
   public static final int docViewProgress = R.id.docViewProgress;
   public static final int explorerRoot = R.id.explorerRoot;
   public static final int explorerList = R.id.explorerList;
   public static final int explorerHeader = R.id.explorerHeader;
   public static final int explorerFooter = R.id.explorerFooter;
   public static final int explorerPanel = R.id.explorerPanel;
   public static final int explorerPathLabel = R.id.explorerPathLabel;
   public static final int explorerButton = R.id.explorerButton;
   public static final int explorerProgress = R.id.explorerProgress;
   public static final int playerVideoView = R.id.playerVideoView;
   public static final int signatureView = R.id.signatureView;
   public static final int signCancelButton = R.id.signCancelButton;
   public static final int signResetButton = R.id.signResetButton;
   public static final int signSaveButton = R.id.signSaveButton;
   public static final int signMainTitle = R.id.signMainTitle;
   public static final int signSubTitle = R.id.signSubTitle;

   private ViewIds() {
   }
}
