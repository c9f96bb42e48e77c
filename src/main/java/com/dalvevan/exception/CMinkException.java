/*
 * Checked exception that carries a numeric code alongside its message, returned by getCode.
 */
package com.dalvevan.exception;

public class CMinkException extends Exception { 
	
	private static final long serialVersionUID = -8540990817037713548L;
	protected long m_lCode;

	public CMinkException(long code, String msg) {
		super(msg); 
		m_lCode = code;
	} 
	
	public long getCode() {
		return m_lCode;
	}
}
