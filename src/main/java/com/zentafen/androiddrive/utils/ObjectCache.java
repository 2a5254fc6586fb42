/*
 * A process-wide singleton that stores arbitrary objects in one HashMap until they are removed.
 * The instance is created lazily on the first getInstance call.
 */
package com.zentafen.androiddrive.utils;

import java.util.HashMap;

public class ObjectCache {
    /**
     * Keys match by equals and hashCode. Entries are never evicted, so values stay reachable until
     * remove is called.
     */
    private HashMap<Object, Object> map = new HashMap<Object, Object>();
    private static ObjectCache instance;

    private ObjectCache() {

    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            instance = new ObjectCache();
            return instance;
        }
        return instance;
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public void remove(Object key) {
        map.remove(key);
    }
}
