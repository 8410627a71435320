/*
 * Chooses a value converter by the target field's class name: java.util.Date values are parsed
 * from ISO 8601 strings, and every other type gets the value back unchanged through the "default"
 * entry.
 */
package com.vu.au.helpers.api.service;

import com.vu.au.helpers.exceptions.ValidationException;
import com.vu.au.helpers.util.Iso8601DateParser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TypeParserFactory {
    protected Map<String, TypeParser> parsers;
    
    
    public TypeParserFactory() {
        this.parsers = new HashMap<>();
        this.parsers.put("java.util.Date", new TypeParser<Date>() {
            @Override
            public Date parseValue(Object object) throws ValidationException {
                try {
                    // The value must be a String, and parse errors are rethrown as
                    // ValidationException with the parser's message.
                    return Iso8601DateParser.parse((String) object);
                } catch (ValidationException | ParseException e) {
                        throw new ValidationException(e.getMessage());
                }
            }
        });
        this.parsers.put("default", new TypeParser<Object>() {
            @Override
            public Object parseValue(Object object) {
                return object;
            }
        });
    }

    public Object getParsedValue(Type type, Object object) throws ValidationException {
        // The type is cast to Class and keyed by its full name, so an entry must be registered
        // under names like "java.util.Date".
        if(this.parsers.containsKey(((Class)type).getName())) {
            TypeParser parser = this.parsers.get(((Class)type).getName());
            return parser.parseValue(object);
        } else {
            TypeParser parser = this.parsers.get("default");
            return parser.parseValue(object);
        }
    }
}
