/*
 * Checked ServiceException subtype holding only a message, declared in throws clauses like its
 * siblings.
 */
package com.vu.au.helpers.exceptions;

public class JsonParseException extends ServiceException{
    private static final long serialVersionUID = 4182908317938192321L;

    public JsonParseException(String message){
        super(message);
    }
}
