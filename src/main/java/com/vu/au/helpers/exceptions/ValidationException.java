/*
 * Checked ServiceException subtype holding only a message; callers catch it with the other service
 * errors.
 */
package com.vu.au.helpers.exceptions;

public class ValidationException extends ServiceException{

    private static final long serialVersionUID = 1L;

    public ValidationException(String message){
        super(message);
    }
}
