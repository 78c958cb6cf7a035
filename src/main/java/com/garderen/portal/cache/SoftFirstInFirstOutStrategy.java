package com.garderen.portal.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This implementation keeps the cache at its configured size by acting on the oldest
 * entries periodically rather than on every put.
 *
 */
public class SoftFirstInFirstOutStrategy extends FirstInFirstOutStrategy implements Periodical {

    /**
     * Construct a new <code>SoftFirstInFirstOutStrategy</code>.
     *
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     *
     * @see Store
     * @see SizeBasedStrategy
     */
    public SoftFirstInFirstOutStrategy(int sizeOfCache) {
        // Puts do nothing here, so the cache may grow past sizeOfCache until the next onPeriod
        // trims it back.
        super(sizeOfCache);
    }

    /**
     * Construct a new <code>SoftFirstInFirstOutStrategy</code> with a specified <code>actionHandler</code>.
     *
     * @param actionHandler the CacheAction executed as part of this caching strategy
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     *
     * @see Store
     */
    public SoftFirstInFirstOutStrategy(CacheAction actionHandler, int sizeOfCache) {
        super(actionHandler,sizeOfCache);
    }

    /**
     * Store an object with its key in this store.
     *
     * @param key a key to uniquely identify the object to add
     * @param value an object
     * @param properties a set of properties to be associated with this object
     *
     * @throws CacheException if an error occurs
     *
     */
    public void onPut(Object key, Object value, Map properties) throws CacheException {}

    /**
     * Store all key-obj pairs in this store.
     *
     * @param keyValuePairs a map containing keys and objects
     * @param properties a set of properties to be associated with these objects
     *
     * @throws CacheException if an error occurs
     */
    public void onPutAll(Map keyValuePairs, Map properties) throws CacheException {}


    /**
     * Remove objects from this store if the size of the store exceeds the maximum size
     * specified during construction.
     *
     * @param time a period event in number of milliseconds since January 1, 1970 GMT
     */
    public void onPeriod(long time) {
        // Save the size so we don't have to hold the synch lock when executing the action
        int totalEntries = getUsageList().size();
        // Save the keys which must be removed for later execution
        Collection killList = new ArrayList();

        // The size was read before taking the lock and may be stale. The loop only counts down
        // from that figure.
        synchronized (this) {
            // Collects the first (size - sizeOfCache) keys in list order. For example, with 7
            // entries and a size of 5, the first 2 keys are taken. Nothing is collected when size
            // ≤ sizeOfCache.
            for (Iterator i = getUsageList().iterator(); totalEntries > getSizeOfCache() && i.hasNext(); totalEntries--) {
                killList.add(i.next());
            }
        }
        // Actions run after the lock is released, so synchronized callbacks into this strategy do
        // not block. Some listed keys may already be gone by then.
        getCacheAction().onActions(killList);
    }
}
