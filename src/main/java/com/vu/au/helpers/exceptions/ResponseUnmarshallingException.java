/*
 * Wraps a caught exception as a CxfClientBaseException, passing it unchanged to that superclass
 * constructor.
 */
package com.vu.au.helpers.exceptions;

public class ResponseUnmarshallingException extends CxfClientBaseException {

    private static final long serialVersionUID = 1097274814551639066L;

    public ResponseUnmarshallingException(Exception e) {
        super(e);
    }

}
