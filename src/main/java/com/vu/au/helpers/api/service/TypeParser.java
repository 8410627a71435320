package com.vu.au.helpers.api.service;

import com.vu.au.helpers.exceptions.ValidationException;

/**
 * Converts values received from the client into the types stored in the model.
 * For example Date values are sent by the client as a string in ISO_8601 format but stored in Date
 */
public interface TypeParser<T> {
    /**
     * Implementations throw ValidationException when the value cannot be converted.
     */
    T parseValue(Object object) throws ValidationException;
}
