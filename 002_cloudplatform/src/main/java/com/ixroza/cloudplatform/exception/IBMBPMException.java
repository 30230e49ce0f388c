/*
 * Checked exception that offers the four standard Exception constructors and adds no state or
 * behaviour of its own.
 */
package com.ixroza.cloudplatform.exception;

public class IBMBPMException extends Exception {
    
    private static final long serialVersionUID = 8484916407600693212L;
    
    public IBMBPMException() {
        super();
    }
    
    public IBMBPMException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public IBMBPMException(String message) {
        super(message);
    }
    
    public IBMBPMException(Throwable cause) {
        super(cause);
    }
    
}
