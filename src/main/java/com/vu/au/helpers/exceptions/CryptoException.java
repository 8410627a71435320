/*
 * Checked exception made from a cause, a message, or both, with each constructor forwarding to
 * Exception; wrapping a cause alone sets the message to the cause's toString.
 */
package com.vu.au.helpers.exceptions;

public class CryptoException extends Exception{

    private static final long serialVersionUID = 4436515989054487768L;

    public CryptoException(Exception e){
        super(e);
    }

    public CryptoException(String s){
        super(s);
    }

    public CryptoException(String s, Throwable throwable){
        super(s, throwable);
    }
}
