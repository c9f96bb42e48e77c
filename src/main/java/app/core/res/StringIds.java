package app.core.res;

import com.zalmera.onehrdev.R;

/** The app's string resources under the names the engine and screen-command code use. */
public final class StringIds {
   public static final int cancelText = R.string.cancelText;
   public static final int docViewCaption = R.string.docViewCaption;
   public static final int docViewDescription = R.string.docViewDescription;
   public static final int docViewError = R.string.docViewError;
   public static final int docViewHeading = R.string.docViewHeading;
   public static final int docViewHint = R.string.docViewHint;
   public static final int docViewInfo = R.string.docViewInfo;
   public static final int docViewMessage = R.string.docViewMessage;
   public static final int docViewNote = R.string.docViewNote;
   public static final int docViewNotice = R.string.docViewNotice;
   public static final int docViewPrompt = R.string.docViewPrompt;
   public static final int docViewStatus = R.string.docViewStatus;
   public static final int docViewSubtitle = R.string.docViewSubtitle;
   public static final int docViewTip = R.string.docViewTip;
   public static final int docViewTitle = R.string.docViewTitle;
   public static final int docViewWarning = R.string.docViewWarning;
   public static final int fileNotExistText = R.string.fileNotExistText;
   public static final int fileUploadCompleteText = R.string.fileUploadCompleteText;
   public static final int fileUploadText = R.string.fileUploadText;
   public static final int licenseErrorText = R.string.licenseErrorText;
   public static final int lorsanix_error_303 = R.string.lorsanix_error_303;
   public static final int lorsanix_error_304 = R.string.lorsanix_error_304;
   public static final int lorsanix_error_userclose = R.string.lorsanix_error_userclose;
   public static final int message_supportgps_alert = R.string.message_supportgps_alert;
   public static final int okText = R.string.okText;
   public static final int playerErrorText = R.string.playerErrorText;
   public static final int playerMessageText = R.string.playerMessageText;
   public static final int playerTitleText = R.string.playerTitleText;
   public static final int title_supportgps_alert = R.string.title_supportgps_alert;
   public static final int updateNoticeText = R.string.updateNoticeText;
   public static final int updateProgressText = R.string.updateProgressText;
   public static final int updateTitleText = R.string.updateTitleText;
   public static final int yes = R.string.yes;
   public static final int no = R.string.no;
   public static final int noAlt = R.string.noAlt;
   public static final int yesAlt = R.string.yesAlt;
   public static final int ok = R.string.ok;
   public static final int cancel = R.string.cancel;
   public static final int confirm = R.string.confirm;
   public static final int decline = R.string.decline;
   public static final int maxValueMessage = R.string.maxValueMessage;
   public static final int minValueMessage = R.string.minValueMessage;
   public static final int rangeBetweenMessage = R.string.rangeBetweenMessage;
   public static final int connectError = R.string.connectError;
   public static final int downloadTitle = R.string.downloadTitle;
   public static final int markerMessage303 = R.string.markerMessage303;
   public static final int markerMessage304 = R.string.markerMessage304;
   public static final int SUNDAY = R.string.SUNDAY;
   public static final int MONDAY = R.string.MONDAY;
   public static final int TUESDAY = R.string.TUESDAY;
   public static final int WEDNESDAY = R.string.WEDNESDAY;
   public static final int THURSDAY = R.string.THURSDAY;
   public static final int FRIDAY = R.string.FRIDAY;
   public static final int SATURDAY = R.string.SATURDAY;

   private StringIds() {
   }
}
