/*
 * Unchecked wrapper for an exception; the message defaults to the cause's toString.
 */
package com.vu.au.helpers.exceptions;

public class InitializationException extends RuntimeException{

    private static final long serialVersionUID = 1L;

    public InitializationException(Exception e){
        super(e);
    }
}
