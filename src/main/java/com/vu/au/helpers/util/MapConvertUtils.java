package com.vu.au.helpers.util;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class MapConvertUtils {

    private MapConvertUtils() {}

    /**
     * Convert multivalued map into Multimap.
     *
     * @param multivaluedMap given multivaluedMap
     * @param <K> key type
     * @param <V> value type
     * @return converted data from given multivalued map into Multimap
     */
    public static <K, V> Multimap<K, V> toMultiMap(MultivaluedMap<K, V> multivaluedMap){
        // HashMultimap keeps a set for each key. Duplicate values collapse and order is lost, so
        // a=[1,1,2] becomes a={1,2}.
        Multimap<K,V> multimap = HashMultimap.create();
        // A null input gives an empty multimap, never null.
        if (multivaluedMap != null) {
            for (Map.Entry<K, List<V>> entry : multivaluedMap.entrySet()) {
                multimap.putAll(entry.getKey(), entry.getValue());
            }
        }
        return multimap;
    }

}
