/*
 * Checks JSON conversion through JsonMapperUtil and ObjectMapperCustom, and text-to-value parsing
 * in TypeParserFactory. JsonMapperUtil keeps null fields and turns bad input into
 * JsonParseException. ObjectMapperCustom drops nulls, writes dates as UTC ISO-8601 text and enums
 * by their toString, and ignores unknown properties on read.
 */
package com.vu.au.helpers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.api.service.TypeParserFactory;
import com.vu.au.helpers.exceptions.JsonParseException;
import com.vu.au.helpers.exceptions.ValidationException;

import java.util.Date;

import org.junit.Test;

public class JsonTest {

    /**
     * toString differs from the constant name, so the output shows which of the two the mapper
     * writes.
     */
    public enum Kind {
        LONG_FORM;

        @Override
        public String toString() {
            return "long form";
        }
    }

    public static class Item {
        public String name;
        public Integer size;
        public Date when;
        public Kind kind;
    }

    /**
     * One fixed instant serves every date assertion, so parsed text is compared with the same
     * millisecond value.
     */
    private static final Date MARCH_FIRST = new Date(1709288130000L); // 2024-03-01T10:15:30Z

    @Test
    public void objectToJsonAndBack() throws Exception {
        Item item = new Item();
        item.name = "a";
        item.size = 3;
        String json = JsonMapperUtil.classToJson(item, Item.class);
        assertTrue(json, json.contains("\"name\":\"a\"") && json.contains("\"when\":null"));
        Item back = JsonMapperUtil.jsonToClass(json, Item.class);
        assertEquals("a", back.name);
        assertEquals(Integer.valueOf(3), back.size);
    }

    @Test(expected = JsonParseException.class)
    public void badJsonFails() throws Exception {
        JsonMapperUtil.jsonToClass("{\"name\":", Item.class);
    }

    @Test
    public void customMapperWritesIsoDatesEnumTextAndNoNulls() throws Exception {
        ObjectMapperCustom mapper = new ObjectMapperCustom();
        Item item = new Item();
        item.when = MARCH_FIRST;
        item.kind = Kind.LONG_FORM;
        String json = mapper.writeValueAsString(item);
        // Only the non-null fields appear, in declaration order, and the date is written in UTC
        // with a Z suffix.
        assertEquals("{\"when\":\"2024-03-01T10:15:30Z\",\"kind\":\"long form\"}", json);

        // The unknown property must be ignored rather than failing the read.
        Item back = mapper.readValue("{\"name\":\"b\",\"when\":\"2024-03-01T10:15:30Z\",\"unknown\":1}", Item.class);
        assertEquals("b", back.name);
        assertEquals(MARCH_FIRST, back.when);
    }

    @Test
    public void typeParserTurnsIso8601TextIntoDate() throws Exception {
        TypeParserFactory factory = new TypeParserFactory();
        assertEquals(MARCH_FIRST, factory.getParsedValue(Date.class, "2024-03-01T10:15:30Z"));
        // The same instant written with a +02:00 offset shows a clock two hours later and still
        // equals the constant, so the offset is applied.
        assertEquals(MARCH_FIRST, factory.getParsedValue(Date.class, "2024-03-01T12:15:30+02:00"));
        assertEquals("text", factory.getParsedValue(String.class, "text"));
    }

    @Test
    public void typeParserRejectsBadOrBlankDate() {
        // A day/month/year form and blank text must both raise ValidationException; reaching
        // assertFalse means one of them was accepted.
        for (String bad : new String[] {"01/03/2024", " "}) {
            try {
                new TypeParserFactory().getParsedValue(Date.class, bad);
                assertFalse("accepted " + bad, true);
            } catch (ValidationException expected) {
            }
        }
    }
}
