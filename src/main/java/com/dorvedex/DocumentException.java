/*
 * Checked exception that carries an integer code next to its message, read back through getCode.
 */
package com.dorvedex;

public class DocumentException extends Exception {
	int nCode;
	public DocumentException(int nCode, String reason){
		super(reason);
		this.nCode = nCode;
	}
	public int getCode(){
		return nCode;
	}
}
