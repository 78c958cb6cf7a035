package com.garderen.portal.cache;

import java.util.Map;

/**
 * CacheStrategy with empty implementations of all event methods.
 * Subclasses override only the events they are interested in.
 */
public class CacheStrategyAdapter
        extends CacheStrategy
{
    /**
     * Called when an item is fetched using the
     * {@link Cache#get(Object,Map)} method. Does nothing.
     *
     * @param key
     *            The key used to fetch the object from the cache. May not be null.
     *
     * @param properties	A map of properties used to customize individual get
     *                      operations.
     *
     * @throws CacheException If an error occurs.
     */
    public void onGet(Object key, Map properties)
            throws CacheException
    {
    }

    /**
     * Called when an object is put into the cache. Does nothing.
     *
     * @param key
     *            The key used to store the object in the cache. May not be null.
     * @param object
     *            The object stored under the given key. May be null.
     *
     * @param properties	A map of properties used to customize individual
     *                      operations.
     *
     * @throws CacheException If an error occurs.
     */
    public void onPut(Object key, Object object, Map properties)
            throws CacheException
    {
    }


    /**
     * Called when clients call the {@link Cache#invalidate} method. Does nothing.
     *
     * @param key
     *            The key that was stored in the cache. May not be null.
     *
     * @throws CacheException If an error occurs.
     */
    public void onInvalidate(Object key)
            throws CacheException
    {
    }

    /**
     * Called when clients call the
     * {@link com.garderen.portal.cache.Cache#invalidateAll()} method. Does nothing.
     *
     * @throws CacheException If an error occurs.
     */
    public void onInvalidateAll()
            throws CacheException
    {
    }

    /**
     * Called when an object has been added to the cache. Does nothing.
     *
     * @param key
     *            The key used to store the object in the cache. May not be null.
     *
     * @param object
     *            The object that was cached. May be null.
     *
     * @param properties	A map of properties used to customize individual
     *                      operations.
     */
    public void onAdd(Object key, Object object, Map properties)
    {
    }

    /**
     * <p>Called whenever an object is removed from the cache. Does nothing.
     *
     * @param key
     *            The key that was stored in the cache. May not be null.
     */
    public void onRemove(Object key)
    {
    }


    /**
     * Called when the entire cache has been flushed. Does nothing.
     */
    public void onRemoveAll()
    {
    }
}
