package com.dalvevan.uploader;

import java.io.Serializable;

/**
 * Shared constants and resource holders for the uploader. Fields declared in an interface are
 * implicitly public, static and final, and nested classes are implicitly public and static.
 */
public interface CFileManagerDefine {
	
	final String CAMERA_IMG_SAVE_FOLDER = "DCIM";
	final int bitmapoptionsize = 16;
	final int thumbnailWidth = 56;
	final int thumbnailHeight = 52;

	/**
	 * Message codes in the 500 range. These must not collide with the upload codes below, because
	 * both sets may be delivered to handlers in the same package.
	 */
	final int MESSAGE_SHOW_DIRECTORY_CONTENTS = 500;
	final int MESSAGE_SET_PROGRESS = 501;
	final int MESSAGE_ICON_CHANGED = 502;
	final int MESSAGE_OPTIONMENU_SHOW = 503;
	
	/**
	 * Upload handler codes. CMinkUploader switches on SEND, LOADING, SHOW_PROGRESS, HIDE_PROGRESS,
	 * SUCCESS and FAIL. WAIT_ATTACHID has no case there, so that handler ignores it.
	 */
	static final int UPLOAD_FILE_SEND =  3000;
	static final int UPLOAD_FILE_SUCCESS =  4000;
	static final int UPLOAD_FILE_FAIL =  4004;
	static final int UPLOAD_FILE_LOADING =  6000;
	static final int UPLOAD_FILE_WAIT_ATTACHID =  6001;
	
	static final int UPLOAD_FILE_SHOW_PROGRESS =  7000;
	static final int UPLOAD_FILE_HIDE_PROGRESS =  7001;
	
	/**
	 * Holds integer resource ids for the file browser screen, supplied by the host app. Each unset
	 * field is 0, which is not a valid resource id.
	 */
	public static  class FileBrowserResources
	implements java.io.Serializable
	{
		/**
		 * The capitalised field names are kept as they are; the accessors map them to camel-case
		 * names, such as getLayout for Layout.
		 */
		private int Layout;
		private int ListView;
		private int TextEmpty;
		private int LinearEmpty;
		private int iconMoveLeft;
		private int iconMoveRight;
		private int iconHome;
		private int iconFolder;
		private int iconFile;
		private int iconSDCard;
		private int MimeTypes;
		private int ProgressBar;
		/**
		 * The field name and its accessors are spelled Drectory. Callers must use that spelling.
		 */
		private int DrectoryButtons;
		/**
		 * @return the drectoryButtons
		 */
		public int getDrectoryButtons() {
			return DrectoryButtons;
		}
		/**
		 * @return the iconFile
		 */
		public int getIconFile() {
			return iconFile;
		}
		/**
		 * @return the iconFolder
		 */
		public int getIconFolder() {
			return iconFolder;
		}
		/**
		 * @return the iconHome
		 */
		public int getIconHome() {
			return iconHome;
		}
		/**
		 * @return the iconMoveLeft
		 */
		public int getIconMoveLeft() {
			return iconMoveLeft;
		}
		/**
		 * @return the iconMoveRight
		 */
		public int getIconMoveRight() {
			return iconMoveRight;
		}
		/**
		 * @return the iconSDCard
		 */
		public int getIconSDCard() {
			return iconSDCard;
		}
		/**
		 * @return the layout
		 */
		public int getLayout() {
			return Layout;
		}
		/**
		 * @return the linearEmpty
		 */
		public int getLinearEmpty() {
			return LinearEmpty;
		}
		/**
		 * @return the listView
		 */
		public int getListView() {
			return ListView;
		}
		/**
		 * @return the mimeTypes
		 */
		public int getMimeTypes() {
			return MimeTypes;
		}
		/**
		 * @return the progressBar
		 */
		public int getProgressBar() {
			return ProgressBar;
		}
		/**
		 * @return the textEmpty
		 */
		public int getTextEmpty() {
			return TextEmpty;
		}
		/**
		 * @param drectoryButtons the drectoryButtons to set
		 */
		public void setDrectoryButtons(int drectoryButtons) {
			DrectoryButtons = drectoryButtons;
		}
		/**
		 * @param iconFile the iconFile to set
		 */
		public void setIconFile(int iconFile) {
			this.iconFile = iconFile;
		}
		/**
		 * @param iconFolder the iconFolder to set
		 */
		public void setIconFolder(int iconFolder) {
			this.iconFolder = iconFolder;
		}
		/**
		 * @param iconHome the iconHome to set
		 */
		public void setIconHome(int iconHome) {
			this.iconHome = iconHome;
		}
		/**
		 * @param iconMoveLeft the iconMoveLeft to set
		 */
		public void setIconMoveLeft(int iconMoveLeft) {
			this.iconMoveLeft = iconMoveLeft;
		}
		/**
		 * @param iconMoveRight the iconMoveRight to set
		 */
		public void setIconMoveRight(int iconMoveRight) {
			this.iconMoveRight = iconMoveRight;
		}
		/**
		 * @param iconSDCard the iconSDCard to set
		 */
		public void setIconSDCard(int iconSDCard) {
			this.iconSDCard = iconSDCard;
		}
		/**
		 * @param layout the layout to set
		 */
		public void setLayout(int layout) {
			Layout = layout;
		}
		/**
		 * @param linearEmpty the linearEmpty to set
		 */
		public void setLinearEmpty(int linearEmpty) {
			LinearEmpty = linearEmpty;
		}
		/**
		 * @param listView the listView to set
		 */
		public void setListView(int listView) {
			ListView = listView;
		}
		/**
		 * @param mimeTypes the mimeTypes to set
		 */
		public void setMimeTypes(int mimeTypes) {
			MimeTypes = mimeTypes;
		}
		/**
		 * @param progressBar the progressBar to set
		 */
		public void setProgressBar(int progressBar) {
			ProgressBar = progressBar;
		}
		/**
		 * @param textEmpty the textEmpty to set
		 */
		public void setTextEmpty(int textEmpty) {
			TextEmpty = textEmpty;
		}
		
	}
	
	/**
	 * Resource ids for a single row of the file browser list. chkIconDn and chkIconUp are the two
	 * check-icon states the row can show.
	 */
	public static class CellFileBrowserResources
	implements java.io.Serializable
	{
		private int layout;
		private int cellIcon;
		private int cellText;
		private int cellInfo;
		private int cellChkIcon;
		private int chkIconDn;
		private int chkIconUp;
		/**
		 * @return the cellChkIcon
		 */
		public int getCellChkIcon() {
			return cellChkIcon;
		}
		/**
		 * @return the cellIcon
		 */
		public int getCellIcon() {
			return cellIcon;
		}
		/**
		 * @return the cellInfo
		 */
		public int getCellInfo() {
			return cellInfo;
		}
		/**
		 * @return the cellText
		 */
		public int getCellText() {
			return cellText;
		}
		/**
		 * @return the chkIconDn
		 */
		public int getChkIconDn() {
			return chkIconDn;
		}
		/**
		 * @return the chkIconUp
		 */
		public int getChkIconUp() {
			return chkIconUp;
		}
		/**
		 * @return the layout
		 */
		public int getLayout() {
			return layout;
		}
		/**
		 * @param cellChkIcon the cellChkIcon to set
		 */
		public void setCellChkIcon(int cellChkIcon) {
			this.cellChkIcon = cellChkIcon;
		}
		/**
		 * @param cellIcon the cellIcon to set
		 */
		public void setCellIcon(int cellIcon) {
			this.cellIcon = cellIcon;
		}
		/**
		 * @param cellInfo the cellInfo to set
		 */
		public void setCellInfo(int cellInfo) {
			this.cellInfo = cellInfo;
		}
		/**
		 * @param cellText the cellText to set
		 */
		public void setCellText(int cellText) {
			this.cellText = cellText;
		}
		/**
		 * @param chkIconDn the chkIconDn to set
		 */
		public void setChkIconDn(int chkIconDn) {
			this.chkIconDn = chkIconDn;
		}
		/**
		 * @param chkIconUp the chkIconUp to set
		 */
		public void setChkIconUp(int chkIconUp) {
			this.chkIconUp = chkIconUp;
		}
		/**
		 * @param layout the layout to set
		 */
		public void setLayout(int layout) {
			this.layout = layout;
		}
		
		
	}
	
	/**
	 * Resource ids for the upload-list screen: the layout, the list view, string ids, and three
	 * button ids.
	 */
	public static class FileUploadList
	implements Serializable
	{
		private int layout;
		private int ListView;
		private int strFileSend;
		private int strFileChoose;
		private int strFileCamera;
		private int strFileFolderSearch;
		private int strFileGallerySearch;
		private int strFileNoSelect;
		/**
		 * A string resource id. The numeric file limit itself lives in Settings.limit_file_number.
		 */
		private int strFileLimitMaxNumber;
		private int btnSelection;
		private int btnSend;
		private int btnCancel;
		/**
		 * @return the btnCancel
		 */
		public int getBtnCancel() {
			return btnCancel;
		}
		
		/**
		 * @return the btnSelection
		 */
		public int getBtnSelection() {
			return btnSelection;
		}
		/**
		 * @return the btnSend
		 */
		public int getBtnSend() {
			return btnSend;
		}
		
		/**
		 * @return the layout
		 */
		public int getLayout() {
			return layout;
		}
		/**
		 * @return the listView
		 */
		public int getListView() {
			return ListView;
		}
		/**
		 * @return the strFileCamera
		 */
		public int getStrFileCamera() {
			return strFileCamera;
		}
		/**
		 * @return the strFileChoose
		 */
		public int getStrFileChoose() {
			return strFileChoose;
		}
		/**
		 * @return the strFileFolderSearch
		 */
		public int getStrFileFolderSearch() {
			return strFileFolderSearch;
		}
		/**
		 * @return the strFileGallerySearch
		 */
		public int getStrFileGallerySearch() {
			return strFileGallerySearch;
		}
		/**
		 * @return the strFileLimitMaxNumber
		 */
		public int getStrFileLimitMaxNumber() {
			return strFileLimitMaxNumber;
		}
		/**
		 * @return the strFileNoSelect
		 */
		public int getStrFileNoSelect() {
			return strFileNoSelect;
		}
		/**
		 * @return the strFileSend
		 */
		public int getStrFileSend() {
			return strFileSend;
		}

		/**
		 * @param btnCancel the btnCancel to set
		 */
		public void setBtnCancel(int btnCancel) {
			this.btnCancel = btnCancel;
		}
		
		/**
		 * @param btnSelection the btnSelection to set
		 */
		public void setBtnSelection(int btnSelection) {
			this.btnSelection = btnSelection;
		}
		/**
		 * @param btnSend the btnSend to set
		 */
		public void setBtnSend(int btnSend) {
			this.btnSend = btnSend;
		}

		/**
		 * @param layout the layout to set
		 */
		public void setLayout(int layout) {
			this.layout = layout;
		}
		/**
		 * @param listView the listView to set
		 */
		public void setListView(int listView) {
			ListView = listView;
		}
		/**
		 * @param strFileCamera the strFileCamera to set
		 */
		public void setStrFileCamera(int strFileCamera) {
			this.strFileCamera = strFileCamera;
		}
		/**
		 * @param strFileChoose the strFileChoose to set
		 */
		public void setStrFileChoose(int strFileChoose) {
			this.strFileChoose = strFileChoose;
		}
		/**
		 * @param strFileFolderSearch the strFileFolderSearch to set
		 */
		public void setStrFileFolderSearch(int strFileFolderSearch) {
			this.strFileFolderSearch = strFileFolderSearch;
		}
		/**
		 * @param strFileGallerySearch the strFileGallerySearch to set
		 */
		public void setStrFileGallerySearch(int strFileGallerySearch) {
			this.strFileGallerySearch = strFileGallerySearch;
		}
		/**
		 * @param strFileLimitMaxNumber the strFileLimitMaxNumber to set
		 */
		public void setStrFileLimitMaxNumber(int strFileLimitMaxNumber) {
			this.strFileLimitMaxNumber = strFileLimitMaxNumber;
		}
		/**
		 * @param strFileNoSelect the strFileNoSelect to set
		 */
		public void setStrFileNoSelect(int strFileNoSelect) {
			this.strFileNoSelect = strFileNoSelect;
		}
		/**
		 * @param strFileSend the strFileSend to set
		 */
		public void setStrFileSend(int strFileSend) {
			this.strFileSend = strFileSend;
		}
		
	}
	
	/**
	 * String resource ids that CMinkUploader resolves through getString. All four must be set
	 * before upload() is called, because its error and completion paths read them.
	 */
	public static class FileUploadDialog 
	implements Serializable
	{
		public int getLocal_file_not_exist() {
			return local_file_not_exist;
		}
		public void setLocal_file_not_exist(int local_file_not_exist) {
			this.local_file_not_exist = local_file_not_exist;
		}
		public int getLocal_file_upload() {
			return local_file_upload;
		}
		public void setLocal_file_upload(int local_file_upload) {
			this.local_file_upload = local_file_upload;
		}
		public int getLocal_file_upload_complete() {
			return local_file_upload_complete;
		}
		public void setLocal_file_upload_complete(int local_file_upload_complete) {
			this.local_file_upload_complete = local_file_upload_complete;
		}
		public int getLocal_ok() {
			return local_ok;
		}
		public void setLocal_ok(int local_ok) {
			this.local_ok = local_ok;
		}
		/**
		 * Fields are declared after their accessors. That does not matter in Java, but search here
		 * when looking for them.
		 */
		private int local_file_not_exist;
		private int local_file_upload;
		private int local_file_upload_complete;
		private int local_ok;
	}
	
	/**
	 * This class is not Serializable, unlike its siblings. Its value is static, so it is shared
	 * across the whole process instead of being carried per instance.
	 */
	public static class Settings {
		/**
		 * Defaults to 3. Any setLimitFileNumber call changes the value for every later reader.
		 */
		static int limit_file_number = 3;
		
		/**
		 * @return the limit_file_number
		 */
		public static int getLimitFileNumber() {
			return limit_file_number;
		}
		/**
		 * @param limit_file_number the limit_file_number to set
		 */
		public static void setLimitFileNumber(int limit_file_number) {
			Settings.limit_file_number = limit_file_number;
		}
	}

}
