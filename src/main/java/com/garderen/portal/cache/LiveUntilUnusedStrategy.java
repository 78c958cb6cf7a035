package com.garderen.portal.cache;

import java.util.Map;

/**
 * Implementation of TimeBasedStrategy that keeps objects in the
 * cache as long as they're used. The expiration time of an item is
 * renewed each time it is fetched.
 */
public class LiveUntilUnusedStrategy
        extends TimeBasedStrategy
{

    /**
     * Creates a new instance of a LiveUntilUnusedStrategy.
     *
     * @param defaultTimeout Length of time, in milliseconds, an item can go unused
     *                       before an action is applied to it.
     */
    public LiveUntilUnusedStrategy(long defaultTimeout)
    {
        // The timeout is in milliseconds, and each successful get restarts it. With 30000, an item
        // fetched every 20 seconds never reaches its action point.
        super(defaultTimeout);
    }

    /**
     * Creates a new instance of a LiveUntilUnusedStrategy with a {@link CacheAction}
     * defined.
     *
     * @param action        Action to perform when an action point occurs.
     * @param defaultTimeout Length of time, in milliseconds, an item can go unused
     *                       before an action is applied to it.
     */
    public LiveUntilUnusedStrategy(CacheAction action, long defaultTimeout)
    {
        super(action, defaultTimeout);
    }

    /**
     * Called when an item is fetched using the {@link Cache#get} method.
     * Renews the expiration time of the key and, if that succeeded, passes
     * the fetch on to the underlying CacheAction.
     *
     * @param key   The key used to fetch the object from the cache.
     *              May not be null.
     *
     * @see CacheStrategy#onGet(Object,java.util.Map)
     */
    public void onGet(Object key, Map properties)
            throws CacheException
    {
        // The action only hears about the get when updateExpirationTime returns true. Otherwise
        // the get is ignored here.
        if (updateExpirationTime(key, properties))
        {
            getCacheAction().onGet(key, properties);
        }
    }

}
