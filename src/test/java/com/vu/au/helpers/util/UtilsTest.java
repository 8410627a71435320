/*
 * Covers small helpers: turning a MultivaluedMap into a Guava Multimap, loading properties from
 * the classpath, collapsing repeated slashes in a URI, sorting strings by length, and building and
 * splitting content ids made of a member part and an affiliate part.
 */
package com.vu.au.helpers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void multivaluedMapBecomesMultimap() {
        MultivaluedMap<String, String> map = new MultivaluedHashMap<>();
        map.addAll("a", "1", "1", "2");
        map.add("b", "3");
        // The repeated "1" under key a is kept once, so four added values give three entries; null
        // input gives an empty map.
        Multimap<String, String> multimap = MapConvertUtils.toMultiMap(map);
        assertEquals(3, multimap.size());
        assertTrue(multimap.containsEntry("a", "2") && multimap.containsEntry("b", "3"));
        assertTrue(MapConvertUtils.toMultiMap(null).isEmpty());
    }

    @Test
    public void loadsPropertiesFromClasspath() throws Exception {
        Properties properties = PropertiesUtil.loadProperties("helpers-test.properties");
        assertEquals("value", properties.getProperty("helpers.test.key"));
    }

    @Test
    public void removesDoubleSlashesInPathOnly() throws Exception {
        // The double slash after the scheme stays, while the doubled slashes inside the path
        // collapse to one.
        assertEquals("http://host/a/b/c", UriUtils.removeDoubleDash("http://host//a//b/c"));
    }

    @Test
    public void sortsLongestFirst() {
        List<String> paths = Arrays.asList("a", "a/b/c", "a/b");
        // The comparator puts longer strings first; the fixed-size list from Arrays.asList still
        // allows sorting in place.
        paths.sort(new StringSizeComparator());
        assertEquals(Arrays.asList("a/b/c", "a/b", "a"), paths);
    }

    @Test
    public void widevineContentIds() throws Exception {
        String contentId = WidevineHelper.generateContentId("123", "7");
        // Member 123 is zero-padded to ten digits after M and affiliate 7 to four digits after A;
        // extractFromContentId returns the padded parts, while the lookup by type strips the
        // leading zeros.
        assertEquals("M0000000123A0007", contentId);
        assertEquals(Arrays.asList("0000000123", "0007"), WidevineHelper.extractFromContentId(contentId));
        assertEquals("7", WidevineHelper.extractEspecificDataFromContentId(contentId, WidevineHelper.AFFILIATE));
        assertEquals("123", WidevineHelper.extractEspecificDataFromContentId(contentId, WidevineHelper.MEMBER));
    }

    @Test(expected = Exception.class)
    public void widevineRejectsUnknownType() throws Exception {
        // A type string other than the known constants makes the lookup throw.
        WidevineHelper.extractEspecificDataFromContentId("M0000000123A0007", "X");
    }
}
