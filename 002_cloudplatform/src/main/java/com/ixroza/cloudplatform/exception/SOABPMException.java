/*
 * Exception that writes its log row as soon as it is built, by calling noteExceptionLog from its
 * constructor.
 */
package com.ixroza.cloudplatform.exception;

public class SOABPMException extends BasicException {

	private static final long serialVersionUID = -7179102800748344419L;

	/**
	 * Public field that hides the inherited excep; the constructor gives both the same value.
	 */
	public Exception excep;

	public SOABPMException(Exception excep, String excepCode, String excepClass) {
		super(excep, excepCode, excepClass);
		this.excep = excep;
		super.noteExceptionLog(excepCode);
	}
}
