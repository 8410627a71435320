/*
 * Message-only subtype of CxfClientBaseException; the message goes unchanged to that superclass
 * constructor.
 */
package com.vu.au.helpers.exceptions;

public class CxfClientNoResponseException extends CxfClientBaseException {

    private static final long serialVersionUID = -3687934866151075352L;

    public CxfClientNoResponseException(String msg) {
        super(msg);
    }

}
