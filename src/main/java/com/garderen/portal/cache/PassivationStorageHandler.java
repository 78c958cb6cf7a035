package com.garderen.portal.cache;

/**
 * A <code>PassivationStorageHandler</code> describes a mechanism
 * for storing and reloading passivated cache values.
 *
 * @see PassivatingCacheAction#PassivatingCacheAction(PassivationStorageHandler)
 */
public abstract class PassivationStorageHandler {

    /**
     * Store the object referenced by <code>obj</code>, and return a value
     * that can be used to clear or reload the state. 
     *
     * @param key a key of an object to store
     * @param obj a value object to be stored
     *
     * @return an object used to reference the data stored
     *
     * @throws CacheException if the store runs into problems
     */
    public abstract Object store(Object key, Object obj) throws CacheException;

    /**
     * Reload the state referenced by <tt>handlerLookupKey</tt> and return the
     * value of that reloaded state.
     *
     * @param key the key for an object that was reloaded
     * @param handlerLookupKey the storage handler's lookup key
     *
     * @return the value of the object that was reloaded
     *
     * @throws CacheException if the reload runs into problems
     */
    public abstract Object reload(Object key, Object handlerLookupKey) throws CacheException;

    /**
     * Clear any state stored associated with <tt>handlerLookupKey</tt>.
     * @param key the key for an object that needs to be cleared
     * @param handlerLookupKey the storage handler's lookup key
     */
    public abstract void clear(Object key, Object handlerLookupKey);

}
