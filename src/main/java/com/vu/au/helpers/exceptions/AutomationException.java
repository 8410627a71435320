/*
 * Checked base exception carrying only a message; ServiceException and its subtypes extend it.
 */
package com.vu.au.helpers.exceptions;

public class AutomationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AutomationException(String msg) {
        super(msg);
    }

}
