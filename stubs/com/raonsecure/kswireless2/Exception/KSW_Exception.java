package com.raonsecure.kswireless2.Exception;

/** Stand-in for the RAON secure-channel library's exception (the library is not served). */
public class KSW_Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KSW_Exception(String message) {
		super(message);
	}
}
