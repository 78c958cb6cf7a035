package com.garderen.portal.cache;

import java.util.Map;

/**
 * A <code>TimeToLiveStrategy</code> is a strategy to manage
 * a cache based upon the time to live configured parameter.
 *
 */
public class TimeToLiveStrategy extends TimeBasedStrategy {

    /**
     * Construct a new <code>TimeToLiveStrategy</code>
     * with a specific <code>timeToLive</code> value for the lifetime of entries in the cache.
     *
     * @param timeToLive the time in milliseconds to allow objects to remain in the cache before removal
     */
    public TimeToLiveStrategy(long timeToLive) {
        super(timeToLive);
    }

    /**
     * Construct a new <code>TimeToLiveStrategy</code>
     * with a specific <code>timeToLive</code> value for the lifetime of entries in the cache
     * and a specific <code>CacheAction</code> to perform when removing objects from the cache.
     *
     * @param actionHandler the CacheAction executed as part of this caching strategy
     * @param timeToLive the time in milliseconds to allow objects to remain in the cache before removal
     *
     * @see ActionBasedCacheStrategy
     */
    public TimeToLiveStrategy(CacheAction actionHandler, long timeToLive) {
        super(actionHandler,timeToLive);
    }

    /**
     * Perform an action when an object is to be returned from this cache.
     *
     * @param key a key of the object to get
     * @param properties a set of properties to be associated with the object retrieval operation
     */
    public void onGet(Object key, Map properties) throws CacheException {
        // Only keys this strategy tracks reach the cache action. A get never refreshes the
        // expiration, so an entry's lifetime counts from its last add.
        if (containsKey(key)) {
            getCacheAction().onGet(key,properties);
        }
    }
}
