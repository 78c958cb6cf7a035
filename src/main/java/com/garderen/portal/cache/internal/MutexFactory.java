package com.garderen.portal.cache.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a synchronized factory that hands out one mutex object
 * per key, so that callers using the same key can synchronize on the
 * same object.
 */
public class MutexFactory {
    /**
     * Lookup and insert share one lock, so equal keys always get the same mutex object; entries
     * stay until removeMutex or clear.
     */
    private Map map = new HashMap();
    /**
     * Get the mutex associated with the object.
     */
    public synchronized Object getMutex(Object key) {
        Object result = map.get(key);
        if (result == null) {
            result = new Object();
            map.put(key, result);
        }
        return result;
    }

    /**
     * Remove the mutex associated with the object.
     */
    public synchronized void removeMutex(Object key) {
        map.remove(key);
    }

    /**
     * Clears all mutexes from the factory.
     */
    public synchronized void clear() {
        map.clear();
    }

}
