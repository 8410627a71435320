package com.vu.au.helpers.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DatesAsISO8601 extends SimpleModule {

	private static final long serialVersionUID = 1L;

	public DatesAsISO8601() {
	    super("DatesAsISO8601");
	    // Writes every Date as an ISO 8601 UTC string to the second, e.g. 2024-03-01T10:15:30Z,
	    // which Jackson's default Date reading accepts back.
	    this.addSerializer(Date.class, new JsonSerializer<Date>() {
			@Override
			public void serialize(Date date, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
				generator.writeString(DateTimeFormatter.ISO_INSTANT.format(date.toInstant().truncatedTo(ChronoUnit.SECONDS)));
			}
	    });
	}

}
