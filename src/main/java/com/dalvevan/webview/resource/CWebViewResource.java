package com.dalvevan.webview.resource;

import java.io.Serializable;

/**
 * Holds the layout, WebView and ProgressBar ids for CMinkWebViewManager.initUI. Serializable, so
 * it can be put in an Intent or Bundle.
 */
public class CWebViewResource implements Serializable
{

	private int progressBar = -1;
	private int layout = -1;; 
	private int webview = -1;;
	private String pageUrl = "";

	/**
	 * -1 is not a valid resource id. Every id must be set before initUI.
	 */
	public CWebViewResource()
	{
		pageUrl = "";;
		layout = -1;
		webview = -1;;
		progressBar = -1;
	}
	/**
	 * @return the layout
	 */
	public int getLayout() {
		return layout;
	}
	/**
	 * @return the pageUrl
	 */
	public String getPageUrl() {
		return pageUrl;
	}
	/**
	 * @return the progressBar
	 */
	public int getProgressBar() {
		return progressBar;
	}
	/**
	 * @return the webview
	 */
	public int getWebview() {
		return webview;
	}
	/**
	 * @param layout the layout to set
	 */
	public void setLayout(int layout) {
		this.layout = layout;
	}
	/**
	 * @param pageUrl the pageUrl to set
	 */
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	/**
	 * @param progressBar the progressBar to set
	 */
	public void setProgressBar(int progressBar) {
		this.progressBar = progressBar;
	}
	/**
	 * @param webview the webview to set
	 */
	public void setWebview(int webview) {
		this.webview = webview;
	}
}
