/*
 * Mutable holder for one file-list entry: display name, path, modification time as text, size, a
 * directory flag and a checked flag. Strings start empty, size at zero and both flags false, so
 * getters return no null unless a setter was given one.
 */
package com.dalvevan.file;

public class FileInfo {
	private String _displayName = "";
	public String getDisplayName() {return _displayName;}
	public void setDisplayName(String displayName) {this._displayName = displayName;}

	private String _filePath = "";
	public String getFilePath() {return _filePath;}
	public void setFilePath(String filePath) {this._filePath = filePath;}

	private String _modifydt = "";
	public String getModifyDt() {return _modifydt;}
	public void setModifyDt(String modifydt) {this._modifydt = modifydt;}
	
	private long _size = 0;	
	public long getSize() {return _size;}
	public void setSize(long size) {this._size = size;}
	
	private boolean _isDir = false;
	public boolean getIsDir() {return _isDir;}
	public void setIsDir(boolean isDir) {this._isDir = isDir;}

	private boolean _checked = false;
	public boolean getChecked() {return _checked;}
	public void setChecked(boolean checked) {this._checked = checked;}
}
