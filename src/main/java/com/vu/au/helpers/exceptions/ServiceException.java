/*
 * Checked, message-only layer under AutomationException that several exceptions here extend, so
 * one catch covers them.
 */
package com.vu.au.helpers.exceptions;

public class ServiceException extends AutomationException {

    private static final long serialVersionUID = -6252549920215088817L;

    public ServiceException(String message) {
        super(message);
    }

}
