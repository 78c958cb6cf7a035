package com.garderen.portal.cache;

import java.util.Collection;
import java.util.Iterator;

/**
 * A <code>SizeBasedStrategy</code> is an abstract class
 * that serves as the foundation for Strategies that use
 * the size of the cache as the criteria for memory management.
 */
public abstract class SizeBasedStrategy extends ActionBasedCacheStrategy {

    /**
     * The size of the cache in number of elements.
     */
    private int sizeOfCache;

    /**
     * The usage list maintains information about the keys in the cache and what
     * order they were used in.
     */
    private LinkedHashSet usageList = new LinkedHashSet();

    /**
     * Construct a new <code>SizeBasedStrategy</code>.
     *
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     *
     * @see ActionBasedCacheStrategy
     */
    public SizeBasedStrategy(int sizeOfCache) {
        super();
        // Zero or a negative size is rejected, so getSizeOfCache is always at least 1.
        if (sizeOfCache <= 0) {
            throw new IllegalArgumentException("Size of cache must be greater than 0.");
        } else {
            this.sizeOfCache = sizeOfCache;
        }
    }

    /**
     * Construct a new <code>SizeBasedStrategy</code> with a specified <code>actionHandler</code>.
     *
     * @param actionHandler the CacheAction executed as part of this caching strategy
     * @param sizeOfCache number of elements allowed in the cache before actions are done to free up space
     *
     * @see ActionBasedCacheStrategy
     */
    public SizeBasedStrategy(CacheAction actionHandler, int sizeOfCache) {
        super(actionHandler);
        if (sizeOfCache <= 0) {
            throw new IllegalArgumentException("Size of cache must be greater than 0.");
        } else {
            this.sizeOfCache = sizeOfCache;
        }
    }

    /**
     * Get the size of the cache.
     * 
     * @return the size of the cache in number of elements
     */
    protected int getSizeOfCache() {
        return sizeOfCache;
    }

    /**
     * Get the usage list.
     *
     * @return the usage list
     */
    LinkedHashSet getUsageList() {
        // The Soft strategies take keys from the head of this list's iteration order as the first
        // ones to act on.
        return usageList;
    }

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
     * Remove an object from this cache with the given key.
     *
     * @param key the key for the object to remove
     *
     */
    public synchronized void onRemove(Object key) {
        // Only keys still tracked are passed on. Removing an unknown key, or the same key twice,
        // never reaches the cache action.
        if (getUsageList().remove(key)) {
            getCacheAction().onRemove(key);
        }
    }

    /**
     * Remove a set of objects from this cache.
     *
     * @param keys the collection of keys for objects to remove from this cache
     *
     */
    public void onRemoveAll(Collection keys) {
        // Not synchronized as a whole. Each onRemove takes the lock separately, so other calls may
        // interleave between keys.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            onRemove(i.next());
        }
    }

    /**
     * Remove all of the objects from this cache.
     *
     */
    public synchronized void onRemoveAll() {
        // The action clears its own state before the usage list is emptied, and both happen under
        // the same lock.
        getCacheAction().onRemoveAll();
        getUsageList().clear();
    }
}
