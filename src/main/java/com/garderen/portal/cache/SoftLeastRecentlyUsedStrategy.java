package com.garderen.portal.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of this cache strategy attempts to keep a maximum number of
 * objects in the store, acting on the least recently used entries periodically.
 *
 * @see Store
 */
public class SoftLeastRecentlyUsedStrategy extends LeastRecentlyUsedStrategy implements Periodical {

    /**
     * Construct a new <code>SoftLeastRecentlyUsedStrategy</code>.
     *
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     */
    public SoftLeastRecentlyUsedStrategy(int sizeOfCache) {
        // Puts trigger nothing here. The store can hold more than sizeOfCache entries until a
        // period event acts on the excess.
        super(sizeOfCache);
    }

    /**
     * Construct a new <code>SoftLeastRecentlyUsedStrategy</code> with a specified <code>actionHandler</code>.
     *
     * @param actionHandler the CacheAction executed as part of this caching strategy
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     *
     * @see Store
     */
    public SoftLeastRecentlyUsedStrategy(CacheAction actionHandler, int sizeOfCache) {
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

        // The entry count was taken before entering the lock, so it can lag behind concurrent adds
        // or removes.
        synchronized (this) {
            // Takes keys from the head of the usage list while the stale count exceeds the limit.
            // For example, 10 entries with a size of 8 yields the first 2 keys.
            for (Iterator i = getUsageList().iterator(); totalEntries > getSizeOfCache() && i.hasNext(); totalEntries--) {
                killList.add(i.next());
            }
        }
        // The action handler runs outside the lock, so it may re-enter synchronized methods of
        // this strategy without deadlocking.
        getCacheAction().onActions(killList);
    }

}
