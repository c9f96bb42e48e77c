/*
 * Holds the values of a parsed XML reply: header fields such as session, version, time, device,
 * user, password and mode, a list of result rows as string maps, and a return code with system
 * error text. The strings start empty, retcode starts at -1 and list stays null until setList is
 * called.
 */
package com.dalvevan.request;

import java.util.ArrayList;
import java.util.HashMap;

public class CMinkXmlVO 
{
	private String session = "";
	private String version = "";
	private String time = "";
	private String deviceid = "";
	private String userid = "";
	private String password = "";
	private String mode = "";
	
	private ArrayList<HashMap<String, String>> list = null;
	
	private int retcode = -1;
	private String systemerror = "";
	
	public String getDeviceid() {
		return deviceid;
	}
	
	
	/**
	 * Returns null when setList was never called, so callers must check before iterating.
	 */
	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}
	
	public String getMode() {
		return mode;
	}
	
	public String getPassword() {
		return password;
	}
	
	public int getRetcode() {
		return retcode;
	}
	
	public String getSession() {
		return session;
	}
	
	public String getSystemerror() {
		return systemerror;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getUserid() {
		return userid;
	}
	
	public String getVersion() {
		return version;
	}
	
	
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	
	
	/**
	 * Stores the caller's list reference as is, not a copy.
	 */
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}
	
	public void setSession(String session) {
		this.session = session;
	}
	
	public void setSystemerror(String systemerror) {
		this.systemerror = systemerror;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
}
