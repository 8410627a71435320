package com.vu.au.helpers.exceptions;

/**
 * Checked ServiceException for a 307 answer; message only.
 */
public class TemporalyMovedException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public TemporalyMovedException(String message) {
        super(message);
    }
}
