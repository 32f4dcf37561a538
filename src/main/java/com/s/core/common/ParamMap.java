/*
 * Wraps a map of request parameters and drops any put with a null key or value. It also offers a
 * key-sorted copy and a query-string form.
 */
package com.s.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class ParamMap<K, V> {

    private Map<K, V> map;

    public ParamMap() {
        this.map = new HashMap<>();
    }

    public ParamMap(Map<K, V> d) {
        if (null == d) {
            this.map = new HashMap<>();
        } else {
            // The given map is used as is, not copied, so puts here show up in the caller's map
            // and the reverse.
            this.map = d;
        }
    }

    public void put(K key, V value) {
        if (null != key && null != value) {
            this.map.put(key, value);
        }
    }

    public Map<K, V> getMap() {
        return this.map;
    }

    public Map<K, V> getSortedMap() {
        // TreeMap orders entries by the keys' natural order, so the keys must be Comparable.
        return new TreeMap<>(this.map);
    }

    public String toQueryString() {
        int len = 0;
        String parameters = "";
        for (K key : map.keySet()) {
            // Values are cast to String and URI-decoded, and entries follow HashMap iteration
            // order, so {a=1, b=2} may give "a=1&b=2".
            parameters = parameters + key + "=" + Uri.decode((String) map.get(key));
            len++;
            // The & goes only between entries, so none trails the last one; an empty map gives "".
            if (map.size() != len) {
                parameters = parameters + "&";
            }
        }
        return parameters;
    }

    public void putAll(Map<K, V> m) {
        if (null != m)
            this.map.putAll(m);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
