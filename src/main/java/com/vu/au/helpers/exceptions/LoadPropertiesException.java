/*
 * Unchecked exception holding only a message; as a RuntimeException, it needs no throws clause
 * where it is raised.
 */
package com.vu.au.helpers.exceptions;

public class LoadPropertiesException extends RuntimeException{

    private static final long serialVersionUID = -5024955858808228277L;

    public LoadPropertiesException(String message){
        super(message);
    }
}
