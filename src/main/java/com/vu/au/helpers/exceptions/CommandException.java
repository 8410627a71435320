package com.vu.au.helpers.exceptions;

/**
 * Checked. A shell command that failed, with the command line and its return code.
 */
public class CommandException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String command;
    private final int returnCode;

    public CommandException(String command, int returnCode, String message) {
        super(message);
        this.command = command;
        this.returnCode = returnCode;
    }

    public String getCommand() {
        return command;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
