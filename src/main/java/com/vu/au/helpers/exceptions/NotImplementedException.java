/*
 * Checked ServiceException subtype holding only a message; catch blocks for AutomationException
 * also catch it.
 */
package com.vu.au.helpers.exceptions;

public class NotImplementedException extends ServiceException{
    private static final long serialVersionUID = 1L;

    public NotImplementedException(String message){
        super(message);
    }
}
