package com.vu.au.helpers.exceptions;

/**
 * Checked base of the CXF client exceptions; the Exception constructor keeps the cause.
 */
public class CxfClientBaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public CxfClientBaseException(String msg) {
        super(msg);
    }

    public CxfClientBaseException(Exception e) {
        super(e);
    }
}
