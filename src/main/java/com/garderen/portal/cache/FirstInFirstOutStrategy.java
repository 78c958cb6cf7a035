package com.garderen.portal.cache;

import java.util.Map;

/**
 * Base implementation of the FirstInFirstOutStrategy. This class provides
 * the behavior of {@link #onAdd} and {@link #onGet}. The maximum number
 * of items in the cache is set at construction time.
 *
 */
public abstract class FirstInFirstOutStrategy
        extends SizeBasedStrategy
{
    /**
     * Creates a new instance of a FirstInFirstOutStrategy
     *
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public FirstInFirstOutStrategy(int sizeOfCache)
    {
        // The size limit is stored and enforced by SizeBasedStrategy and its subclasses, not here.
        super(sizeOfCache);
    }

    /**
     * Creates a new instance of a FirstInFirstOutStrategy with a
     * {@link CacheAction} defined.
     *
     * @param action        Action to perform when an action point occurs.
     * @param sizeOfCache   Maximum number of items this instance will contain.
     */
    public FirstInFirstOutStrategy(CacheAction action, int sizeOfCache)
    {
        super(action, sizeOfCache);
    }


    /**
     * Called when an item is fetched using the {@link Cache#get(Object,Map)} method.
     * If the key is tracked by this strategy, the fetch is passed on to the
     * underlying CacheAction. The usage order is not changed.
     *
     * @param key   The key used to fetch the object from the cache.
     *              May not be null.
     *
     * @see CacheStrategy#onGet(Object,Map)
     */
    public synchronized void onGet(Object key, Map properties)
            throws CacheException
    {
        // Untracked keys are ignored. A get never reorders the usage list, which is what keeps
        // eviction in insertion order.
        if (getUsageList().contains(key))
        {
            // The action only hears about gets on keys this strategy already tracks.
            getCacheAction().onGet(key, properties);
        }
    }

    /**
     * Called whenever an item is added to the cache. The add is passed on
     * to the underlying CacheAction and the key is appended to the usage
     * list if it is not already tracked.
     *
     * @param key The key used to store the object. May not be null.
     *
     * @param object The object stored under the specified key.
     *
     * @param properties	A map of properties used to customize individual
     * 						operations. The keys and values found in this map
     * 						are described by the underlying <code>Store</code>
     * 						implementation.
     *
     * @see CacheStrategy#onAdd(Object,Object,Map)
     */
    public synchronized void onAdd(Object key, Object object, java.util.Map properties)
    {
        // The action is told about every add, including re-adds of a key already tracked, and
        // before the key is recorded.
        getCacheAction().onAdd(key, object, properties);

        // A tracked key keeps its original position, so updating a value does not make the entry
        // younger.
        if (!getUsageList().contains(key))
        {
            getUsageList().add(key);
        }

    }

}
