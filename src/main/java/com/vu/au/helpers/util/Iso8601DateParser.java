package com.vu.au.helpers.util;

import com.vu.au.helpers.exceptions.ValidationException;

import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses ISO 8601 date-times with an offset, such as 2024-03-01T10:15:30Z or
 * 2024-03-01T12:15:30+02:00.
 */
public class Iso8601DateParser {

    public static Date parse(String value) throws ParseException, ValidationException {
        if (StringUtils.isBlank(value)) {
            throw new ValidationException("An ISO 8601 date can not be blank.");
        }
        try {
            return Date.from(OffsetDateTime.parse(value.trim(), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
        } catch (DateTimeParseException e) {
            throw new ParseException(String.format("%s is not an ISO 8601 date such as 2024-03-01T10:15:30Z", value), e.getErrorIndex());
        }
    }
}
