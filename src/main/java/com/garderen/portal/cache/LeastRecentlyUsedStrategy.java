package com.garderen.portal.cache;

import java.util.Map;

/**
 * Base implementation of the LeastRecentlyUsedStrategy. This class provides
 * the behavior of the {@link #onAdd}, {@link #onAddAll} and
 * {@link #onGet} methods. The maximum number of items is set at
 * construction time.
 *
 */
public abstract class LeastRecentlyUsedStrategy
    extends SizeBasedStrategy
{
    /**
     * Creates a new instance of a LeastRecentlyUsedStrategy
     *
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public LeastRecentlyUsedStrategy(int sizeOfCache)
    {
        // The limit is kept by SizeBasedStrategy; this class only records usage.
        super(sizeOfCache);
    }

    /**
     * Creates a new instance of a LeastRecentlyUsedStrategy with a
     * {@link CacheAction} defined.
     *
     * @param action        Action to perform when an action point occurs.
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public LeastRecentlyUsedStrategy(CacheAction action, int sizeOfCache)
    {
        super(action, sizeOfCache);
    }


    /**
     * Called when an item is fetched using the {@link Cache#get} method.
     * If the key is tracked by this strategy, it is marked as recently used
     * and the fetch is passed on to the underlying CacheAction.
     *
     * @param key   The key used to fetch the object from the cache.
     *              May not be null.
     *
     * @see CacheStrategy#onGet(Object,java.util.Map)
     */
    public synchronized void onGet(Object key, Map properties)
        throws CacheException
    {
        // A get on an untracked key neither touches nor notifies, so a miss never inserts a key
        // into the usage list.
        if (getUsageList().contains(key))
        {
            // The touch comes before the action is notified, so the action sees the updated order.
            touch(key);
            getCacheAction().onGet(key, properties);
        }
    }

    /**
     * Called whenever an item is added to the cache. The key is marked as
     * recently used and the add is passed on to the underlying CacheAction.
     *
     * @param key               The key used to store the object. May not be null.
     * @param object            The object stored under the specified key.
     * @param properties    A map of properties used to customize
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation.
     *
     * @see CacheStrategy#onAdd(Object,Object,java.util.Map)
     */
    public synchronized void onAdd(Object key, Object object, java.util.Map properties)
    {
        // Unlike the FIFO variant, adding an already tracked key counts as a use and refreshes it.
        touch(key);
        getCacheAction().onAdd(key, object, properties);
    }

    /**
     * Called when several objects have been added to the cache at once.
     * All keys are marked as recently used and the add is passed on to the
     * underlying CacheAction.
     *
     * @param keyValuePairs	The key/value pairs being added to the cache. May
     *                      not be null and will not be modified.
     *
     * @param properties	A map of properties used to customize individual
     *                      operations. The keys and values found in this map
     *                      are described by the underlying <code>Store</code>
     *                      implementation.
     *
     */
    public synchronized void onAddAll(Map keyValuePairs, Map properties)
    {
        // The keys go straight into the usage list rather than through touch. The lock is already
        // held, since this method is synchronized.
        getUsageList().addAll(keyValuePairs.keySet());
        getCacheAction().onAddAll(keyValuePairs, properties);
    }

    /**
     * Final, so subclasses cannot change what counts as a use. Because the lock is reentrant,
     * calls from the synchronized onGet and onAdd do not block.
     */
    final protected synchronized void touch(Object key)
    {
        getUsageList().add(key);
    }
}
