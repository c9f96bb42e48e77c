/*
 * Carries the parameters for one call: the class and method to invoke, autocommit and target
 * database settings, an SQL statement and its named values. The strings start empty, useLorsanix
 * starts as "yes" and the value map starts empty and non-null.
 */
package com.dalvevan.request;

import java.util.HashMap;

public class CMidasParams {
	/** 클래스 */
	private String classname = "";

	/** 메소드 */
	private String methodname = "";

	/** AutoCommit */
	private String autocommit = "";

	/** TagetDB */
	private String target = "";

	/** SQL Statement */
	private String sql = "";

	/** SQL값 설정 */
	private HashMap<String, String> hashParams = new HashMap<String, String>();
	
	/** Minkmidas 사용유무(yes,no) */
	private String useLorsanix = "yes";

	public String getAutocommit() {
		return autocommit;
	}

	public String getClassname() {
		return classname;
	}

	public HashMap<String, String> getHashParams() {
		return hashParams;
	}

	public String getMethodname() {
		return methodname;
	}

	public String getSql() {
		return sql;
	}

	public String getTarget() {
		return target;
	}

	public String getUseLorsanix() {
		return useLorsanix;
	}

	public void setAutocommit(String autocommit) {
		this.autocommit = autocommit;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * Keeps the caller's map reference rather than a copy, so later changes to that map show here,
	 * and passing null makes getHashParams return null.
	 */
	public void setHashParams(HashMap<String, String> hashParams) {
		this.hashParams = hashParams;
	}

	public void setMethodname(String methodname) {
		this.methodname = methodname;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUseLorsanix(String useLorsanix) {
		this.useLorsanix = useLorsanix;
	}
}
