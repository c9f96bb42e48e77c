package com.dalvevan.uploader;

import java.io.Serializable;

/**
 * One file queued for upload. String fields start empty rather than null, but
 * fileUploadCompletPath starts null until set.
 */
public class CFileData implements Serializable 
{
	private String fileName = "";
	private String fileDisplaySize = "";
	private String filePath = "";
	private String fileDate = "";
	/**
	 * Left package-private, so other classes in this package can read and write these flags
	 * directly as well as through the accessors.
	 */
	boolean isChecked = false;
	boolean isState = false;
	
	/**
	 * Size in bytes as read from File.length(); the uploader adds these together to get the total
	 * size.
	 */
	private long fileUnitSize = 0;
	
	private String fileUploadCompletPath;
	
	
	/**
	 * @return the fileDate
	 */
	public String getFileDate() {
		return fileDate;
	}
	/**
	 * @return the fileDisplaySize
	 */
	public String getFileDisplaySize() {
		return fileDisplaySize;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}
	/**
	 * @return the fileUnitSize
	 */
	public long getFileUnitSize() {
		return fileUnitSize;
	}
	/**
	 * @return the fileUploadCompletPath
	 */
	public String getFileUploadCompletPath() {
		return fileUploadCompletPath;
	}
	/**
	 * @return the isChecked
	 */
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * @return the isState
	 */
	public boolean isState() {
		return isState;
	}
	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * @param fileDate the fileDate to set
	 */
	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}
	/**
	 * @param fileDisplaySize the fileDisplaySize to set
	 */
	public void setFileDisplaySize(String fileDisplaySize) {
		this.fileDisplaySize = fileDisplaySize;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * @param fileUnitSize the fileUnitSize to set
	 */
	public void setFileUnitSize(long fileUnitSize) {
		this.fileUnitSize = fileUnitSize;
	}
	/**
	 * @param fileUploadCompletPath the fileUploadCompletPath to set
	 */
	public void setFileUploadCompletPath(String fileUploadCompletPath) {
		this.fileUploadCompletPath = fileUploadCompletPath;
	}
	/**
	 * @param isState the isState to set
	 */
	public void setState(boolean isState) {
		this.isState = isState;
	}
	
	
	
}
