/*
 * Checked ServiceException subtype holding only a message; a catch of ServiceException also
 * catches it.
 */
package com.vu.au.helpers.exceptions;

public class NotFoundException extends ServiceException{
    private static final long serialVersionUID = 1L;

    public NotFoundException(String message){
        super(message);
    }
}
