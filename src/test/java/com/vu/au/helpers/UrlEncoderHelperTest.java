package com.vu.au.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UrlEncoderHelperTest {

    @Test
    public void encodesMapStringAndPairsAndDecodes() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        assertEquals("a%3D1%25b%3D2", UrlEncoderHelper.encodeMap(map));
        assertEquals("x+y%26z", UrlEncoderHelper.encodeString("x y&z"));
        assertEquals("a=x+y&b=2", UrlEncoderHelper.encodeList(Arrays.asList(new Pair<>("a", "x y"), new Pair<>("b", "2"))));
        assertEquals("a=1%b=2", UrlEncoderHelper.decodeString(UrlEncoderHelper.encodeMap(map)));
    }
}
