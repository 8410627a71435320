/*
 * Checked ServiceException subtype holding only a message; callers catch it with the other service
 * errors.
 */
package com.vu.au.helpers.exceptions;

public class XmlParserException extends ServiceException{

    private static final long serialVersionUID = -5983457342005428579L;

    public XmlParserException(String message){
        super(message);
    }
}
