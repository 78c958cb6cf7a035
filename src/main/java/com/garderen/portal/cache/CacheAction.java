package com.garderen.portal.cache;

import java.util.Collection;
import java.util.Map;

/**
 * Actions represent specific operations performed on one or more items in the cache.
 * CacheAction contains complementary methods to the methods in {@link CacheStrategy}.
 * The notification methods have empty default implementations; only
 * {@link #onAction} and {@link #onActions} must be implemented.
 */
public abstract class CacheAction
{
    /**
     * Assigns the Store instance to this CacheAction.
     *
     * @param store The Store to assign. Should not be null.
     *
     * @throws IllegalStateException
     *          If this method was already called and the underlying
     *          store was assigned. Once a Store is assigned to this CacheAction,
     *          the Store may not be reassigned.
     */
    public void setStore(Store store)
    {
        // Set-once rule: the first non-null store wins. Passing null leaves the field null, so a
        // later call can still assign.
        if (this.store == null)
        {
            // The only place this field is written; nothing else in this class changes it.
            this.store = store;
        }
        else
        {
            // Any second assignment is refused, even when the same Store instance is passed again.
            throw new IllegalStateException("Store was already set");
        }
    }

    /**
     *
     * Gets the cache currently associated with this CacheAction.
     *
     * @return The Store instance passed to {@link #setStore}. May
     * be null if {@link #setStore} wasn't called yet.
     */
    protected final Store getStore()
    {
        // Null until setStore has run. Subclass code that dereferences it, as ExpiringCacheAction
        // does in onAction and onActions, must only run after the owning strategy has been given
        // its store.
        return store;
    }

    /**
     * Called when the action point occurs. An action point is the cache-defined
     * moment when items in the cache are targeted for some action.
     *
     * @param key   The key at the action point.
     */
    public abstract void onAction(Object key);

    /**
     * Called when the action point occurs. An action point is the cache-defined
     * collection of items in the cache targeted for some action.
     *
     * @param keys   The collection of keys at the given action point.
     */
    public abstract void onActions(Collection keys);


    /**
     * Called when an item is fetched using the <code>Cache.get</code> method.
     * Use this method for policies that monitor or track the most recently used
     * instances of a type.
     *
     * @param key	The key used to fetch the object from the cache. May not be null.
     *
     * @param properties	A map of properties used to customize individual get
     * 						operations. The keys and values found in this map are
     * 						described by the underlying <code>Store</code>
     * 						implementation. If this map is empty or null,
     * 						this function is synonymous with the simple get.
     *
     * @throws CacheException	If a general cache error occurs.
     */
    public void onGet(Object key, Map properties)
        throws CacheException
    {
    }


    /**
     * Called when a collection of items are fetched using the <code>Cache.getAll</code> method.
     * Use this method for policies that monitor or track the most recently used
     * instances of a type.
     *
     * @param keys	The collection of keys used to fetch the objects from the cache.
     * 				May not be null and will not be modified.
     *
     * @param properties	A map of properties used to customize individual get
     * 						operations. The keys and values found in this map are
     * 						described by the underlying <code>Store</code>
     * 						implementation. If this map is empty or null,
     * 						this function is synonymous with the simple get.
     *
     * @throws CacheException	If a general cache error occurs.
     */
    public void onGetAll(Collection keys, Map properties)
        throws CacheException
    {
    }


    /**
     * Called when objects have been added to the cache.
     * This method does not indicate when something can or should be added to
     * the cache, but rather when it has been added.
     *
     * @param key	The key used to store the object in the cache. May not be null.
     *
     * @param object	The object that was cached. Implementors should expect
     * 					a null object.
     *
     * @param properties	A map of properties used to customize individual
     * 						operations. The keys and values found in this map
     * 						are described by the underlying <code>Store</code>
     * 						implementation.
     */
    public void onAdd(Object key, Object object, Map properties)
    {
    }


    /**
     * Called when several objects have been added to the cache at once.
     * This method does not indicate when something can or should
     * be added to the cache, but rather when it has been added.
     *
     * @param keyValuePairs	The key/value pairs being added to the cache. May
     * 						not be null and will not be modified.
     *
     * @param properties	A map of properties used to customize individual
     * 						operations. The keys and values found in this map
     * 						are described by the underlying <code>Store</code>
     * 						implementation.
     */
    public void onAddAll(Map keyValuePairs, Map properties)
    {
    }


    /**
     * Called when an object is removed from the cache.
     *
     * @param key	The key used to remove the object from the cache. May not be null.
     */
    public void onRemove(Object key)
    {
    }


    /**
     * Called when several objects are removed from the cache.
     *
     * @param keys	The collection of keys used to remove the object from the
     * 				cache. May not be null and will not be modified.
     */
    public void onRemoveAll(Collection keys)
    {
    }


    /**
     * Called when the entire cache is flushed.
     */
    public void onRemoveAll()
    {
    }


    /**
     * Belongs to the action alone. ActionBasedCacheStrategy assigns it alongside the strategy's
     * own store field, so both end up holding the same Store. Every notification method here
     * except onAction and onActions defaults to doing nothing, so subclasses override only what
     * they track.
     */
    private Store store;
}
