package com.garderen.portal.cache;

import com.garderen.portal.log.LogWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Caching strategy that simply tracks high-level information about
 * the underlying cache. The number of <code>put</code>, <code>get</code>, 
 * <code>invalidate</code>, <code>add</code> and <code>remove</code> 
 * operations are kept.
 * <p>
 * In addition to operation counts, an "update ratio" and "hit ratio" are kept:
 * <ul>
 *  <li><code>updateRatio</code> -- The <code>float</code> representing the number 
 *  of 'puts' that were actually updates ie. used a key already present in the cache</li>
 *  <li><code>hitRatio</code> -- The <code>float</code> representing the number 
 *  of 'gets' that were actually hits ie. used a key present in the cache</li>
 * </ul>
 * <p>
 * All counts are <code>long</code> values. There is no <code>reset</code>
 * function.
 *
 */
public class MonitoringStrategy
        extends CacheStrategy
{
    /**
     * Returns the number of 'put' operations the underlying cache has
     * processed.
     *
     * @return  number of put operations processed.
     */
    public long getPutCount()
    {
        return putCount;
    }

    /**
     * Returns the number of 'get' operations the underlying cache has
     * processed.
     *
     * @return  number of get operations processed.
     */
    public long getGetCount()
    {
        return getCount;
    }

    /**
     * Returns the number of 'invalidate' operations the underlying cache has
     * processed.
     *
     * @return  number of invalidate operations processed.
     */
    public long getInvalidateCount()
    {
        return invalidateCount;
    }

    /**
     * Returns the number of 'add' operations the underlying cache has
     * processed.
     *
     * @return  number of add operations processed.
     */
    public long getAddCount()
    {
        return addCount;
    }

    /**
     * Returns the number of 'remove' operations the underlying cache has
     * processed.
     *
     * @return  number of remove operations processed.
     */
    public long getRemoveCount()
    {
        return removeCount;
    }

    /**
     * Returns the cache's update ratio -- the <code>float</code>
     * representing the number of 'puts' that were actually updates
     * ie. used a key already present in the cache.
     *
     * @return  cache update ratio.
     */
    public float getUpdateRatio()
    {
        // Float division: 3 updates over 12 puts gives 0.25. Before any put this is 0/0f, which is
        // NaN.
        return updateCount / (float) putCount;
    }

    /**
     * Returns the cache's hit ratio -- the <code>float</code>
     * representing the number of 'gets' that were actually
     * hits ie. used a key already present in the cache.
     *
     * @return  cache hit ratio.
     */
    public float getHitRatio()
    {
        // 8 hits over 10 gets gives 0.8. Before any get this is 0/0f, which is NaN.
        return hitCount / (float) getCount;
    }

    /**
     * Exposes the currently held keys for this specific cache. This collection
     * is kept up to date through {@link #onAdd} and {@link #onRemove} operations.
     *
     * @return An unmodifiable <code>Collection</code> of the keys held.
     */
    public Collection getKeys()
    {
        // A read-only live view, not a copy, so later adds and removes show through.
        return Collections.unmodifiableCollection(keys);
    }

    /**
     * Logs a debug line with the key used, and increments
     * the {@link #getGetCount()} and the hit count.
     *
     * @see CacheStrategy#onGet(Object,Map)
     */
    public synchronized void onGet(Object key, java.util.Map properties)
        throws CacheException
    {
        getCount++;
        // A hit means the key was seen by onAdd and not yet by onRemove. It does not query the
        // store.
        if (keys.contains(key))
        {
            hitCount++;
        }
        // Counters change before logging, so the logged ratio already includes this call. getStore
        // must already be set.
        LOG.debug("[Cache] [" + getStore().getName() + "] onGet(\"" + key +
                  "\") hit ratio = " + getHitRatio() * 100f + "%");
        logProperties(properties);
    }

    /**
     * Logs a debug line with the key and object (converted to a String
     * using the <code>toString</code> method), and increments the
     * {@link #getPutCount()} and the update count.
     *
     * @see CacheStrategy#onPut(Object,Object,Map)
     */
    public synchronized void onPut(Object key, Object object, java.util.Map properties)
        throws CacheException
    {
        putCount++;
        // An update is a put whose key is already held through onAdd.
        if (keys.contains(key))
        {
            updateCount++;
        }
        LOG.debug("[Cache] [" + getStore().getName() + "] onPut(\"" + key +
                  "\", \"" + object + "\") update ratio = " +
                  getUpdateRatio() * 100f + "%");
        logProperties(properties);
    }

    /**
     * Logs an invalidate message and increments the number of
     * 'invalidate' operations.
     *
     * @see CacheStrategy#onInvalidate(Object)
     */
    public synchronized void onInvalidate(Object key)
        throws CacheException
    {
        // Only the counter changes; the key set is left alone, because removal arrives separately
        // through onRemove.
        invalidateCount++;
        LOG.debug("[Cache] [" + getStore().getName() + "] onInvalidate(\"" + key + "\")");
    }


    /**
     * Calls {@link #onInvalidate} for every held key, then logs an
     * invalidateAll message.
     *
     * @see CacheStrategy#onInvalidateAll()
     */
    public synchronized void onInvalidateAll()
        throws CacheException
    {
    	// Each held key counts as its own invalidate, so 4 held keys add 4. The set is iterated
    	// but not changed here.
    	Iterator i = keys.iterator();
        while( i.hasNext() )
        {
        	this.onInvalidate(i.next());
        }
        
        LOG.debug("[Cache] [" + getStore().getName() + "] onInvalidateAll()");        
    }

    /**
     * Adds the key to an internal keySet, logs a debug line with the key and
     * object, and increments {@link #getAddCount()}.
     *
     * @see CacheStrategy#onAdd(Object,Object,Map)
     */
    public synchronized void onAdd(Object key, Object object, java.util.Map properties)
    {
        // The counter goes up even when the key is already held.
        addCount++;
        // In a HashSet, adding an existing key leaves a single entry.
        keys.add(key);
        LOG.debug("[Cache] [" + getStore().getName() + "] onAdd(\"" + key + "\", \"" + object + "\")");
        logProperties(properties);
    }

    /**
     * Removes the key from an internal keySet, logs a debug line with the
     * key removed, and increments {@link #getRemoveCount()}.
     *
     * @see CacheStrategy#onRemove(Object)
     */
    public synchronized void onRemove(Object key)
    {
        removeCount++;
        // Removing a key that is not held still counts as a remove.
        keys.remove(key);
        LOG.debug("[Cache] [" + getStore().getName() + "] onRemove(\"" + key + "\")");
    }


    /**
     * Removes all keys from an internal keySet, logs a debug line with
     * the cache name, and increments {@link #getRemoveCount()} by the
     * number of keys held.
     *
     * @see CacheStrategy#onRemoveAll()
     */
    public synchronized void onRemoveAll()
    {
        // Counted as one remove per key held, so 5 held keys add 5 before the set is cleared.
        removeCount += keys.size();
        keys.clear();
        LOG.debug("[Cache] [" + getStore().getName() + "] onRemoveAll()");
    }

    /**
     * Logs each entry of the properties passed to the event methods.
     *
     * @param properties	The properties to be logged. May be null.
     */
    private void logProperties(Map properties){
        // Null properties log nothing; each entry gets its own debug line.
        if (properties != null){
        	Iterator i = properties.entrySet().iterator();
            while( i.hasNext() )
        	{
        		Map.Entry current = (Map.Entry)i.next();
        		
                LOG.debug("[Cache] [" + getStore().getName() + "]     \"" + current.getKey() + "\" = \"" + current.getValue() + "\"");
            }
        }
    }

    /**
     * A single static logger shared by every instance.
     */
    private static final LogWrapper LOG = new LogWrapper(MonitoringStrategy.class, "com.garderen.portal.cache");

    private long putCount = 0;
    private long getCount = 0;
    private long invalidateCount = 0;
    private long addCount = 0;
    private long removeCount = 0;
    private long updateCount = 0;
    private long hitCount = 0;
    /**
     * The keys seen through onAdd and onRemove; hits and updates are judged against this set.
     */
    private Collection keys = new HashSet();
}
