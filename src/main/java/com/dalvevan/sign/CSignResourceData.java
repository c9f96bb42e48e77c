/*
 * Serializable holder for a set of text labels, a folder path string, an init flag and several int
 * values, each reachable through a plain getter and setter. The class does no checks or
 * conversion, so any value, including null strings, is stored and returned exactly as set. Nothing
 * in the class reads the values itself; callers fill it in and pass it on.
 */
package com.dalvevan.sign;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or changing
 * fields changes it and breaks reading objects serialized before the change.
 */
public class CSignResourceData implements Serializable {
	/**
	 * Defaults to false until setM_bInit is called; the class itself never sets or checks it.
	 */
	boolean m_bInit;

	String fileFolder;

	String strMainTitle;
	String strSubTitle;

	String strBtnSave;
	String strBtnReset;
	String strBtnCancel;

	/**
	 * The int members hold numbers rather than text, and each stays at the default of 0 until its
	 * setter runs.
	 */
	int txtMainTitle;
	int txtSubTitle;

	int btnSave;
	int btnReset;
	int btnCancel;

	int mSignatureView;

	String strAlertSignShortMsg;
	String strAlertSignLongMsg;

	/**
	 * The capitalised name lets setLayout assign it without this, because the lowercase parameter
	 * does not shadow it.
	 */
	int Layout;

	public int getBtnCancel() {
		return btnCancel;
	}

	public int getBtnReset() {
		return btnReset;
	}

	public int getBtnSave() {
		return btnSave;
	}

	public String getFileFolder() {
		return fileFolder;
	}

	public int getLayout() {
		return Layout;
	}

	public String getStrAlertSignLongMsg() {
		return strAlertSignLongMsg;
	}

	public String getStrAlertSignShortMsg() {
		return strAlertSignShortMsg;
	}

	public String getStrBtnCancel() {
		return strBtnCancel;
	}

	public String getStrBtnReset() {
		return strBtnReset;
	}

	public String getStrBtnSave() {
		return strBtnSave;
	}

	public String getStrMainTitle() {
		return strMainTitle;
	}

	public String getStrSubTitle() {
		return strSubTitle;
	}

	public int getTxtMainTitle() {
		return txtMainTitle;
	}

	public int getTxtSubTitle() {
		return txtSubTitle;
	}

	public int getmSignatureView() {
		return mSignatureView;
	}

	public boolean isM_bInit() {
		return m_bInit;
	}

	public void setBtnCancel(int btnCancel) {
		this.btnCancel = btnCancel;
	}

	public void setBtnReset(int btnReset) {
		this.btnReset = btnReset;
	}

	public void setBtnSave(int btnSave) {
		this.btnSave = btnSave;
	}

	public void setFileFolder(String fileFolder) {
		this.fileFolder = fileFolder;
	}

	public void setLayout(int layout) {
		Layout = layout;
	}

	public void setM_bInit(boolean m_bInit) {
		this.m_bInit = m_bInit;
	}

	public void setStrAlertSignLongMsg(String strAlertSignLongMsg) {
		this.strAlertSignLongMsg = strAlertSignLongMsg;
	}

	public void setStrAlertSignShortMsg(String strAlertSignShortMsg) {
		this.strAlertSignShortMsg = strAlertSignShortMsg;
	}

	public void setStrBtnCancel(String strBtnCancel) {
		this.strBtnCancel = strBtnCancel;
	}

	public void setStrBtnReset(String strBtnReset) {
		this.strBtnReset = strBtnReset;
	}

	public void setStrBtnSave(String strBtnSave) {
		this.strBtnSave = strBtnSave;
	}

	public void setStrMainTitle(String strMainTitle) {
		this.strMainTitle = strMainTitle;
	}

	public void setStrSubTitle(String strSubTitle) {
		this.strSubTitle = strSubTitle;
	}

	public void setTxtMainTitle(int txtMainTitle) {
		this.txtMainTitle = txtMainTitle;
	}

	public void setTxtSubTitle(int txtSubTitle) {
		this.txtSubTitle = txtSubTitle;
	}

	public void setmSignatureView(int mSignatureView) {
		this.mSignatureView = mSignatureView;
	}

}
