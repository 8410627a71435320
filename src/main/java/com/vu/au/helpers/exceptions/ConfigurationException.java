/*
 * Checked ServiceException subtype carrying only a message, which reaches AutomationException
 * through ServiceException's constructor.
 */
package com.vu.au.helpers.exceptions;

public class ConfigurationException extends ServiceException{

    private static final long serialVersionUID = 7916283566849516191L;

    public ConfigurationException(String message){
        super(message);
    }
}
