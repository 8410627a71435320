/*
 * Unchecked exception holding only a message, so methods can throw it without declaring it.
 */
package com.vu.au.helpers.exceptions;

public class InvalidDaoOperation extends RuntimeException{
    private static final long serialVersionUID = -4087704296427670520L;

    public InvalidDaoOperation(String message){
        super(message);
    }
}
