package com.garderen.portal.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * CacheStrategy is invoked on any cache get, put, invalidate, add and remove actions.
 * Custom implementations of this class provide the invalidation logic.
 * <p>
 * Some implementations provided:
 * <ul>
 * <li>{@link FirstInFirstOutStrategy} -- When the cache is full, the oldest
 * objects are targeted first.</li>
 *
 * <li>{@link LeastRecentlyUsedStrategy} -- When the cache is full, the objects
 * least recently added or fetched are targeted first.</li>
 *
 * <li>{@link TimeBasedStrategy} and its derivatives -- Objects are targeted
 * according to a timeout.</li>
 *
 * <li>{@link MonitoringStrategy} -- Tracks statistics about the cache.</li>
 * </ul>
 */
public abstract class CacheStrategy
{
    /**
     * Assigns the Store instance to this CacheStrategy.
     *
     * @param store The Store to assign. Should not be null.
     *
     * @throws IllegalStateException
     *             If this method was already called and the underlying store
     *             was assigned. Once a Store is assigned to this
     *             CacheStrategy, the Store may not be reassigned.
     */
    public void setStore(Store store)
    {
        // Set-once rule: the first non-null store wins. Passing null leaves the slot open for a
        // later call.
        if (this.store == null)
        {
            this.store = store;
        }
        else
        {
            // Reassignment is refused, even with the same instance. ActionBasedCacheStrategy
            // depends on this throwing before it forwards the store to its action.
            throw new IllegalStateException("Store was already set");
        }
    }

    /**
     *
     * Gets the cache currently associated with this CacheStrategy.
     *
     * @return The Store instance passed to {@link #setStore}. May be null if
     *         {@link #setStore} wasn't called yet.
     */
    protected final Store getStore()
    {
        // Null until setStore runs. Subclasses such as MonitoringStrategy dereference it on every
        // event to read the cache name, so events must not arrive before assignment.
        return store;
    }

    /**
     * Called when an item is fetched using the <code>Cache.get</code> method.
     *
     * Use this method for policies that monitor or track the most recently used
     * instances of a type.
     *
     * @param key
     *            The key used to fetch the object from the cache. May not be null.
     *
     * @param properties    A map of properties used to customize individual get
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple get.
     *
     * @throws CacheException If a general cache error occurs.
     */
    public abstract void onGet(Object key, Map properties)
            throws CacheException;

    /**
     * Called when a collection of items are fetched using the <code>Cache.getAll</code> method.
     * This implementation calls {@link #onGet} for each key.
     *
     * @param keys	The collection of keys used to fetch the objects from the cache.
     *              May not be null and will not be modified.
     *
     * @param properties    A map of properties used to customize individual get
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple get.
     *
     * @throws CacheException	If a general cache error occurs.
     *
     */
    public void onGetAll(Collection keys, Map properties)
            throws CacheException
    {
        // Keys are visited in the collection's own iteration order. An empty collection triggers
        // no callbacks.
        Iterator i = keys.iterator();
        while( i.hasNext() )
        {
            Object current = i.next();
            
            // Dispatch is virtual, so any subclass override of onGet applies per key. A
            // CacheException from one key stops the loop and leaves later keys unnotified. No lock
            // is held across the whole loop.
            onGet(current, properties);
        }
    }

    /**
     * Called when an object is put into the cache through the
     * <code>Cache.put</code> method.
     *
     * @param key
     *            The key used to store the object in the cache. May not be null.
     *
     * @param object
     *            The object to be cached.
     *
     * @param properties
     *            A map of properties used to customize individual operations.
     *            The keys and values found in this map are described by the
     *            underlying <code>Store</code> implementation.
     *
     * @throws CacheException If a general cache error occurs.
     */
    public abstract void onPut(Object key, Object object, Map properties)
            throws CacheException;

    /**
     * Called when objects are put into the cache through the <code>Cache.putAll</code>
     * method. This implementation calls {@link #onPut} for each entry.
     *
     * @param keyValuePairs	The key/value pairs being added to the cache. May
     *                      not be null and will not be modified.
     *
     * @param properties	A map of properties used to customize individual
     *                      operations. The keys and values found in this map
     *                      are described by the underlying <code>Store</code>
     *                      implementation.
     *
     * @throws CacheException	if a general cache error occurs
     *
     */
    public void onPutAll(Map keyValuePairs, Map properties)
            throws CacheException
    {
        // Each entry is passed to onPut separately. Strategies that must judge the batch as a
        // whole, such as the Hard size-based ones, override this method instead.
        Iterator i = keyValuePairs.entrySet().iterator();
        while( i.hasNext() )
        {
            Map.Entry current = (Map.Entry)i.next();
            
            // The same properties map is passed with every entry.
            onPut(current.getKey(), current.getValue(), properties);
        }
    }

    /**
     * Called when objects are removed from the cache in a direct fashion from
     * the <code>Cache.invalidate</code> method.
     *
     * @param key
     *            The key used to remove the object from the cache. May not be null.
     *
     * @throws CacheException	if a general cache error occurs
     *
     */
    public abstract void onInvalidate(Object key) throws CacheException;

    /**
     * Called when objects are removed from the cache in a direct fashion from
     * the <code>Cache.invalidateAll</code> method. This implementation calls
     * {@link #onInvalidate} for each key.
     *
     * @param keys	The collection of keys used to remove the object from the
     *              cache. May not be null and will not be modified.
     *
     * @throws CacheException	if a general cache error occurs
     *
     */
    public void onInvalidateAll(Collection keys) throws CacheException
    {
        // Iterates the caller's collection without modifying it. An empty collection triggers
        // nothing.
        Iterator i = keys.iterator();
        while( i.hasNext() )
        {
            Object current = i.next();
            // A CacheException here stops the loop, so the remaining keys are not passed to
            // onInvalidate.
            onInvalidate(current);
        }
    }

    /**
     * Called when the entire cache is flushed through the <code>Cache.invalidateAll</code>
     * method.
     *
     * @throws CacheException	if a general cache error occurs
     *
     */
    public abstract void onInvalidateAll() throws CacheException;

    /**
     * Called when an object has been added to the cache.
     * This method does not indicate when something can or should be added to
     * the cache, but rather when it has been added.
     *
     * @param key
     *            The key used to store the object in the cache. May not be null.
     *
     * @param object
     *            The object that was cached. May be null.
     *
     * @param properties
     *            A map of properties used to customize individual operations.
     *            The keys and values found in this map are described by the
     *            underlying <code>Store</code> implementation.
     *
     */
    public abstract void onAdd(Object key, Object object, Map properties);

    /**
     * Called when several objects have been added to the cache at once.
     * This implementation calls {@link #onAdd} for each entry.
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
    public void onAddAll(Map keyValuePairs, Map properties)
    {

        // Cannot throw a checked exception, because onAdd is declared without throws.
        Iterator i = keyValuePairs.entrySet().iterator();
        while( i.hasNext() )
        {
            Map.Entry current = (Map.Entry)i.next();
            
            // The same properties map is passed with every entry.
            onAdd(current.getKey(), current.getValue(), properties);
        }
    }

    /**
     * Called when an object has been removed from the cache.
     *
     * @param key
     *            The key used to remove the object from the cache. May not be null.
     *
     */
    public abstract void onRemove(Object key);

    /**
     * Called when several objects have been removed from the cache.
     * This implementation calls {@link #onRemove} for each key.
     *
     * @param keys	The collection of keys used to remove the object from the
     *              cache. May not be null and will not be modified.
     *
     */
    public void onRemoveAll(Collection keys)
    {
        // Keys are passed to onRemove one by one in iteration order.
        Iterator i = keys.iterator();
        while( i.hasNext() )
        {
            Object current = i.next();
            // onRemove is declared without throws, so the loop always reaches every key unless an
            // unchecked exception occurs.
            onRemove(current);
        }
    }

    /**
     * Called when the entire cache has been flushed.
     *
     */
    public abstract void onRemoveAll();

    /**
     * A separate field from the CacheAction's own store, although ActionBasedCacheStrategy sets
     * both to the same Store.
     */
    private Store store;
}
