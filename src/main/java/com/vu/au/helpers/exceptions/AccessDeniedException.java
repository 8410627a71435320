/*
 * Checked ServiceException subtype holding only a message, so callers can catch it separately.
 */
package com.vu.au.helpers.exceptions;

public class AccessDeniedException extends ServiceException {
    private static final long serialVersionUID = 7239163417735522269L;

    public AccessDeniedException(String message){
        super(message);
    }
}
