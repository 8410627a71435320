/*
 * Exposes the accepted akamai URI pattern, with optional user:password, as a fixed one-entry list.
 */
package com.vu.au.helpers.akamai;

import java.util.Arrays;
import java.util.List;

public class AkamaiUriFormat {
    private static final List<String> FORMATS = Arrays.asList("akamai://[user:password@]storagename/path");
    public static List<String> getFormats(){
        return FORMATS;
    }
}
