package com.garderen.portal.cache;

import java.util.Collection;
import java.util.Map;

/**
 * This interface defines generic cache methods for a storage subsystem.
 */
public interface Cache
{
    /**
     * Allows a cache to be queried for the name used in its construction.
     * Though many <code>Store</code> implementations will allow for caches to be
     * named, reflecting this name is not required.
     * @return	the name of the cache, or null if no name is available.
     */
    String getName();

    /**
     * Retrieves the value for the specified key. In the event that the key
     * is not present, the following are valid scenarios:
     *  <ul>
     *      <li>A loader defined by the supporting classes is used to
     *          load the value</li>
     *      <li>null is returned</li>
     *  </ul>
     *
     * @param key	the key whose associated value is to be returned
     * @return	the value to which this cache maps the specified key,
     *                  or null if the cache contains no mapping for this key
     * @throws CacheException if a general Cache error occurs
     */
    Object get(Object key)
        throws CacheException;

    /**
     * An extended version of the simple <code>get</code> method that
     * accepts custom <i>properties</i> in the
     * form of a map.
     *
     * @param key The key whose associated value is to be returned.
     *
     * @param properties    A map of properties used to customize individual get
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple {@link #get(Object)}.
     *
     * @return the value to which this cache maps the specified key. If no such
     *         mapping exists, null is returned.
     *
     * @throws CacheException   If a general cache error occurs. If the cache
     *                          implementation was not designed to accept custom properties,
     *                          this method implementation must simply ignore
     *                          any properties passed in.
     */
    Object get(Object key, Map properties)
        throws CacheException;

    /**
     * Gets a map of the keys and their associated values.
     * @param keys	The keys whose associated values are to be returned.
     *                  The keys may not be null.
     * @return	A Map containing the keys in the cache and their associated
     *                  values.
     * @throws CacheException if a general Cache error occurs
     */
    Map getAll(Collection keys)
        throws CacheException;

    /**
     * Retrieves a map of the values for the keys present in the provided collection of
     * keys, if they are present. In the event that the key
     * is not present, the following are valid scenarios:
     *  <ul>
     *      <li>A loader defined by the supporting classes is used to
     *          load the value(s)</li>
     *      <li>key is dropped from the returned map</li>
     *  </ul>
     *
     * @param keys A collection of keys whose associated values are to be returned.
     *
     * @param properties    A map of properties used to customize individual getAll
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple {@link #getAll(java.util.Collection)}.
     *
     * @return a Map with the keys and their associated values.
     *
     * @throws CacheException   If a general cache error occurs. If the cache
     *                          implementation was not designed to accept custom properties,
     *                          this method implementation must simply ignore
     *                          any properties passed in.
     */
    Map getAll(Collection keys, Map properties)
        throws CacheException;

    /**
     * Puts a key/value pair into the cache.
     * Note that if the key already exists in the cache before the <code>put</code> operation,
     * the outcome depends on the implementation of the underlying <code>Store</code>
     * this method was called on:
     *  <ul>
     *      <li>the current value is replaced and previous value is lost</li>
     *      <li>current value is preserved and ignored</li>
     *      <li>a {@link CacheException} is thrown</li>
     *  </ul>
     *
     * @param key	the key with which the specified value is to be
     *                  associated
     * @param value	the value to be cached
     * @throws CacheOverflowException - If the put would cause the cache
     *                                  to grow beyond its limit.
     * @throws CacheException if a general Cache error occurs
     */
    void put(Object key, Object value)
        throws CacheException;

    /**
     * Puts an object into the cache based on the supplied key.
     * Note that if the key already exists in the cache before the <code>put</code> operation,
     * the outcome depends on the implementation of the underlying <code>Store</code>
     * this method was called on:
     *  <ul>
     *      <li>the current value is replaced and previous value is lost</li>
     *      <li>current value is preserved and ignored</li>
     *      <li>a {@link CacheException} is thrown</li>
     *  </ul>
     *
     * @param key The key to use to store the object.
     *
     * @param object The object to store in the cache.
     *
     * @param properties    A map of properties used to customize individual put
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple {@link #put(Object,Object)}.
     *
     * @throws CacheException   If a general cache error occurs. If the cache
     *                          implementation was not designed to accept custom properties,
     *                          this method implementation must simply ignore
     *                          any properties passed in.
     */
    void put(Object key, Object object, Map properties)
        throws CacheException;

    /**
     * Puts all the keys and values in the provided map into the cache.
     *
     * @param keyValuePairs	Key/value pairs to populate the cache. The
     *                          list may not be null.
     * @throws CacheOverflowException - If the putAll would cause the cache to
     *                                  grow beyond its upper limit.
     * @throws CacheException - If a general Cache error occurs.
     */
    void putAll(Map keyValuePairs)
        throws CacheException;


    /**
     * Puts all the keys and values in the provided map into the cache.
     *
     * @param keyValuePairs	Key/value pairs to populate the cache. The
     *                          list may not be null.
     *
     * @param properties    A map of properties used to customize individual put
     *                      operations. The keys and values found in this map are
     *                      described by the underlying <code>Store</code>
     *                      implementation. If this map is empty or null,
     *                      this function is synonymous with the simple {@link #putAll(java.util.Map)}.
     *
     * @throws CacheOverflowException - If the putAll would cause the cache to
     *                                  grow beyond its upper limit.
     * @throws CacheException - If a general Cache error occurs.
     */
    void putAll(Map keyValuePairs, Map properties)
        throws CacheException;


    /**
     * Removes the mapping for this key from this cache, if present.
     *
     * @param key	Key whose mapping is to be removed from the cache.
     *
     * @throws CacheException if a general Cache error occurs
     */
    void invalidate(Object key)
        throws CacheException;

    /**
     * Removes the mapping for all keys in the provided collection.
     *
     * @param keys Collection of keys whose mapping is to be removed from
     *             the cache. The keys may not be null.
     * @throws CacheException if a general Cache error occurs
     */
    void invalidateAll(Collection keys)
        throws CacheException;

    /**
     * Removes all mappings from this cache.
     * This cache will be empty upon completion of this call.
     *
     * @throws CacheException if a general Cache error occurs
     */
    void invalidateAll()
        throws CacheException;
}
