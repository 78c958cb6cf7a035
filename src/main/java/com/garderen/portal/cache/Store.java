package com.garderen.portal.cache;

import java.util.Collection;
import java.util.Map;

/**
 * A <code>Store</code> maintains a set of cached objects. Each object is uniquely identified by a key, and can be
 * added to a store using a specified key and properties. Each object in a store may be removed using its key.
 */
public interface Store {

    /**
     * Get the name of this store.
     *
     * @return the name of the store
     */
    String getName();

    /**
     * Add an object to this store with the associated key and value.
     *
     * @param key a key to uniquely identify the object to add
     * @param value an object
     * @param properties a set of properties to be associated with this object
     *
     * @throws IllegalArgumentException if either key or value is <code>null</code>
     *
     * @throws OutOfMemoryError if the Store cannot add the object due to memory limitations
     */
    void add(Object key, Object value, Map properties);

    /**
     * Add a set of objects to this Store.
     *
     * @param keyValuePairs a map containing keys and objects
     * @param properties a set of properties to be associated with these objects
     *
     * @throws OutOfMemoryError if the Store cannot add the object due to memory limitations
     */
    void addAll(Map keyValuePairs, Map properties);

    /**
     * Add the object to this Store without any of the store's overhead. This method is used to
     * reload or reconstruct the cache after it has been lost in some manner so that we are not constantly adjusting the
     * strategy's status. This should also be used by strategies to add to the store to prevent back door calls to the
     * strategy which would deadlock.
     *
     * @param key a key
     * @param value an object
     */
    void silentAdd(Object key, Object value);

    /**
     * Remove an object from this Store with the given key.
     *
     * @param key the key for the object to remove
     */
    void remove(Object key);

    /**
     * Remove a set of objects from this Store.
     *
     * @param keys the collection of keys for objects to remove from this Store
     */
    void removeAll(Collection keys);

    /**
     * Remove all of the objects from this Store.
     */
    void removeAll();

    /**
     * Remove the object from this Store without any of the store's overhead.
     * This method is used to remove an object before an existing object is replaced. This is to
     * prevent the store count from increasing beyond the physically manageable level of both memory
     * and size.
     *
     * @param key a key
     *
     * @return the object associated with the key
     */
    Object silentRemove(Object key);
}
