/*
 * An ObjectMapper set up with the DatesAsISO8601 and EnumWithSpacesInValue modules that leaves
 * null properties out of its output and ignores unknown JSON properties instead of failing.
 */
package com.vu.au.helpers.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperCustom extends ObjectMapper {

	private static final long serialVersionUID = 3910913863121158410L;

	public ObjectMapperCustom() {
		super();
		registerModule(new DatesAsISO8601());
		registerModule(new EnumWithSpacesInValue());
		setSerializationInclusion(JsonInclude.Include.NON_NULL);
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

}
