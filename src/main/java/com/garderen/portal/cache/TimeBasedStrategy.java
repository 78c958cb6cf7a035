package com.garderen.portal.cache;

import com.garderen.portal.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>TimeBasedStrategy</code> is an abstract class that serves as the foundation
 * for strategies that use the timeout of objects in the cache
 * as the criteria for invalidation.
 */
public abstract class TimeBasedStrategy extends ActionBasedCacheStrategy implements Periodical {

    // Object to use as a marker of whether or not to expire an item
    private final Object neverExpireProperty = new Object();
    // Object to use as a marker of whether or not to override the default timeout
    private final Object overrideTimeoutProperty = new Object();
    // The time in milliseconds after which an object should be removed from the cache
    private long defaultTimeout;
    // Hold the last period event
    private long lastPeriod = System.currentTimeMillis();
    // A map of keys to the time they will be removed from the cache
    private ConcurrentHashMap usageMap = new ConcurrentHashMap();

    /**
     * Construct a new <code>TimeBasedStrategy</code> with the specified timeout.
     *
     * @param defaultTimeout the default timeout for an entry in the cache
     *
     * @throws IllegalArgumentException if Cache Timeout parameter is <= 0
     */
    public TimeBasedStrategy(long defaultTimeout) throws IllegalArgumentException {
        // A timeout of zero or less is rejected, with no detail message.
        if (defaultTimeout > 0) {
            this.defaultTimeout = defaultTimeout;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Construct a new <code>TimeBasedStrategy</code> with a specified <code>actionHandler</code>
     * and the specified timeout.
     *
     * @param actionHandler the CacheAction executed as part of this caching strategy
     * @param defaultTimeout the default timeout for an entry in the cache
     *
     * @throws IllegalArgumentException if Cache Timeout parameter is <= 0
     */
    public TimeBasedStrategy(CacheAction actionHandler, long defaultTimeout) throws IllegalArgumentException {
        super(actionHandler);
        if (defaultTimeout > 0) {
            this.defaultTimeout = defaultTimeout;
        } else {
            throw new IllegalArgumentException();
        }
    }

    // Property key that keeps an entry from expiring
    public final Object getNeverExpireProperty() {
        // This marker is a fresh object per strategy instance. Only its presence as a key matters,
        // and a map built with another instance's marker is not recognised.
        return neverExpireProperty;
    }

    // Property key whose Number value replaces the default timeout
    public final Object getOverrideTimeoutProperty() {
        // The Number value is taken in milliseconds and added to the last period time, not to the
        // current time.
        return overrideTimeoutProperty;
    }

    /**
     * Get the usage map.
     *
     * @return the usage map
     */
    ConcurrentHashMap getUsageMap() {
        // Values are ExpirationTime entries that onPeriod reads as Number. The map is shared and
        // read without locking.
        return usageMap;
    }

    /**
     * Get the time of the last period event.
     *
     * @return the last period event executed
     */
    long getLastPeriod() {
        return lastPeriod;
    }

    /**
     * The default timeout in milliseconds.
     *
     * @return the timeout for entries in this cache
     */
    public long getDefaultTimeout() {
        return defaultTimeout;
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
     * Invalidate an object in this store with the given key.
     *
     * @param key a key
     *
     * @throws CacheException if an error occurs
     *
     */
    public void onInvalidate(Object key) throws CacheException {}

    /**
     * Invalidate a set of objects in this store with the given keys.
     *
     * @param keys the collection of keys for objects to invalidate in this Store
     *
     * @throws CacheException if an error occurs
     *
     */
    public void onInvalidateAll(Collection keys) throws CacheException {}

    /**
     * Invalidate all of the objects in this store.
     *
     * @throws CacheException if an error occurs
     *
     */
    public void onInvalidateAll() throws CacheException {}

    /**
     * Add a value to this Store with the associated key.
     *
     * @param key a key to uniquely identify the object to add
     * @param value an object
     * @param properties a set of properties to be associated with this object
     *
     * @see Store#add(Object, Object, Map)
     */
    public void onAdd(Object key, Object value, Map properties) {
        // Expiration is based on lastPeriod, not the current time. With lastPeriod 10000 and a
        // timeout of 5000, an entry added at 14000 expires at 15000, only 1000 ms later.
        long timeout = computeTimeout(properties);
        // get followed by putIfAbsent lets concurrent adds of one key share a single
        // ExpirationTime. The caller that loses the race uses the winner's object.
        ExpirationTime expirationTime = (ExpirationTime) getUsageMap().get(key);
        if (expirationTime == null) {
            expirationTime = new ExpirationTime();
            ExpirationTime temp = (ExpirationTime) getUsageMap().putIfAbsent(key,expirationTime);
            if (temp != null) {
                expirationTime = temp;
            }
        }
        // A re-add always sets the new expiration, even when it is earlier than the current one.
        expirationTime.setExpirationTime(timeout);
        getCacheAction().onAdd(key,value,properties);
    }

    /**
     * If the key exists in this cache, the time limit for expiration will be
     * updated based on the properties set.
     *
     * @param key a key used to find the object to update
     * @param properties a set of properties to be associated with this object
     *
     * @return true if the key was found in the map; false otherwise
     */
    protected final boolean updateExpirationTime(Object key, Map properties) {
        boolean valid = false;
        long timeout = computeTimeout(properties);
        
        ExpirationTime expirationTime = (ExpirationTime) getUsageMap().get(key);
        if (expirationTime != null) {
            valid = true;
            // Only extends the expiration, never shortens it. An entry due at 20000 keeps 20000
            // when the new value is 15000.
            if (expirationTime.longValue() < timeout) {
                expirationTime.setExpirationTime(timeout);
            }
        }

        return valid;
    }

    /**
     * Remove an entry with this key from the cache.
     *
     * @param key the key to remove
     */
    public void onRemove(Object key) {
        // Only keys still in the map are passed to the action, so duplicate or unknown removes are
        // ignored.
        if (getUsageMap().remove(key) != null) {
            getCacheAction().onRemove(key);
        }
    }

    /**
     *  Remove all the objects with these keys from the cache.
     *
     * @param keys a collection of keys
     */
    public void onRemoveAll(Collection keys) {
        for (Iterator i = keys.iterator(); i.hasNext();) {
            onRemove(i.next());
        }
    }

    /**
     * Remove all of the objects from this cache.
     */
    public void onRemoveAll() {
        // The map is emptied before the action clears its own state.
        getUsageMap().clear();
        getCacheAction().onRemoveAll();
    }

    /**
     * Remove all items that have exceeded their timeouts from the cache.
     *
     * @param time a period event in number of milliseconds since January 1, 1970 GMT
     */
    public void onPeriod(long time) {
        Collection expiredKeys = new HashSet();

        // Iterates the live map without locking, so entries added or removed during the scan may
        // or may not be seen.
        for (Iterator i = getUsageMap().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            long expirationTime = ((Number) entry.getValue()).longValue();
            // Strictly less than: an entry due exactly at time survives this period.
            // Long.MAX_VALUE is never less than any time, so never-expire entries are never
            // collected.
            if (expirationTime < time) {
                expiredKeys.add(entry.getKey());
            }
        }

        // Expired keys stay in usageMap, so they are handed to onActions again at every later
        // period until they are removed or re-added.
        getCacheAction().onActions(expiredKeys);

        // Updated only after the actions run. Every later timeout is computed from this value.
        lastPeriod = time;
    }

    /**
     *  Compute the expiration time of an item based
     *  on the properties set.
     */
    private long computeTimeout(Map properties) {
        if (properties != null) {
            // never expire is set
            if (properties.get(getNeverExpireProperty()) != null) {
                // Never-expire is checked first and wins over any override. Any non-null value
                // counts.
                return Long.MAX_VALUE;
            }

            // there is a timeout override
            Object override = properties.get(getOverrideTimeoutProperty());
            if (override != null) {
                if (override instanceof Number) {
                    // A negative override yields a time in the past, so the entry is acted on at
                    // the next period. A very large override can overflow past Long.MAX_VALUE and
                    // wrap to a negative time.
                    return lastPeriod + ((Number) override).longValue();
                } else {
                    // Thrown from onAdd before the usage map is touched.
                    throw new IllegalArgumentException("The OverrideTimeoutProperty must be a java.lang.Number");
                }
            }
        }

        // just use the default value
        return lastPeriod + getDefaultTimeout();
    }

    /**
     * Determine whether this cache contains an entry for a given key.
     * @param key the key to test for existence in this cache
     * @return true if there is a cached entry for the given key; otherwise, false
     */
    protected final boolean containsKey(Object key) {
        // Also true for entries already past their expiration that onPeriod has not dropped from
        // the map.
        return getUsageMap().containsKey(key);
    }
}
