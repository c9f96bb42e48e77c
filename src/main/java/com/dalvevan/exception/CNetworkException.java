package com.dalvevan.exception;

/**
 * Network failure of a Mink request, with its code (-1001..-1006, -1101) and message. Unchecked:
 * callers catch it where they care.
 */
public class CNetworkException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	protected int m_nCode;

	public CNetworkException(int code, String msg) {
		super(msg);
		m_nCode = code;
	}

}
