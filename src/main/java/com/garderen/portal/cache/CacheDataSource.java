package com.garderen.portal.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defines an interface for loading objects into the cache
 * in the form of key, value pairs.
 * <p>
 * A <code>CacheDataSource</code> typically loads value(s) from a file
 * system or database when requested. Rather than simply retrieving an
 * object from the <code>Cache</code>, the object is loaded from the data
 * source when it cannot be found in the cache.
 * </p>
 * <p>
 * Using a Collection of keys ({@link #loadAll(java.util.Collection,java.util.Map)})
 * allows for a set of related objects to be loaded as a unit.
 * </p>
 */
public abstract class CacheDataSource
{
    /**
     * Loads the value of the key. The data source may use the provided
     * custom properties or ignore them.
     *
     * @param key - a key only known by the loader/source to get the appropriate data.
     * @param properties - custom properties needed to load the new value.
     *
     * @return The current value related to the key specified.
     *
     * @throws CacheException
     *             if a general cache error occurs
     */
    public abstract Object load(Object key, Map properties)
            throws CacheException;

    /**
     * Loads all keys provided by calling {@link #load} for each of them.
     *
     * @param keys
     *                  the keys for which to load data.
     *
     * @param properties
     *                  custom properties needed to load the data.
     *
     * @return A map of loaded keys with the associated values.
     *
     * @throws CacheException
     *             if loading any of the keys fails
     */
    public Map loadAll(Collection keys, Map properties)
            throws CacheException
    {
        // A HashMap, so the result does not keep the order of keys. Duplicate keys collapse into
        // one entry, although load is called once per occurrence.
        Map result = new HashMap();
        // An empty collection returns an empty map without calling load.
        Iterator i = keys.iterator();
        while( i.hasNext() )
        {
            Object current = i.next();
            
            // A null returned by load is still stored, so the key is present with a null value. A
            // CacheException from any single load aborts the whole call, and values loaded so far
            // are not returned.
            result.put(current, load(current, properties));
        }
        return result;
    }
}
