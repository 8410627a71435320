/*
 * Static helpers that join key/value data into one string and URL-encode it, plus plain string
 * encode and decode.
 */
package com.vu.au.helpers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlEncoderHelper {
    public static String encodeMap(Map<String, String> map) {
        String mapAsString = "";
        List<String> list = new ArrayList<>();
        list.addAll(map.keySet());
        // Entries are joined as key=value with a % after each, and the trailing one is cut off
        // below, so an empty map throws on the substring call.
        for (int i=0; i < list.size(); i++) {
            mapAsString += list.get(i)+"="+map.get(list.get(i))+"%";
        }
        mapAsString = mapAsString.substring(0, mapAsString.length() -1);
        return URLEncoder.encode(mapAsString);
    }

    public static String encodeString(String string){
        return URLEncoder.encode(string);
    }

    public static String encodeList(List<Pair<String, String>> list){
        String listAsString = "";
        for (Pair<String, String> p : list) {
            // Only the value is encoded, so (a, "x y") gives a=x+y& and keys go in raw.
            listAsString += p.first+"="+encodeString(p.second)+"&";
        }
        listAsString = listAsString.substring(0, listAsString.length() -1);
        return listAsString;
    }
    public static String decodeString(String string){
        return URLDecoder.decode(string);
    }
}
