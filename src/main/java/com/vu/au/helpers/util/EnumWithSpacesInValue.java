/*
 * A Jackson module that writes every enum as a JSON string of its toString result instead of its
 * constant name.
 */
package com.vu.au.helpers.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

public class EnumWithSpacesInValue extends SimpleModule {

	private static final long serialVersionUID = 5468053613364688622L;
	
	public EnumWithSpacesInValue() {
	    super("EnumWithSpacesInValue");
	    // Because the serializer is registered for Enum, it covers all enum types; only writing is
	    // changed, not reading.
	    this.addSerializer(Enum.class, new JsonSerializer<Enum>() {
			@Override
			public void serialize(Enum obj, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
				generator.writeString(obj.toString());
			}
	    });
	}
	
}
