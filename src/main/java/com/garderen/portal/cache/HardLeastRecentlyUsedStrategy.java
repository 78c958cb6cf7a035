package com.garderen.portal.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclass of LeastRecentlyUsedStrategy that throws
 * a {@link CacheOverflowException}
 * when a <code>putAll</code> would make the <code>Cache</code> exceed the
 * specified strategy size.
 */
public class HardLeastRecentlyUsedStrategy
    extends LeastRecentlyUsedStrategy
{
    /**
     * Creates a new instance of a HardLeastRecentlyUsedStrategy.
     *
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public HardLeastRecentlyUsedStrategy(int sizeOfCache)
    {
        super(sizeOfCache);
    }

    /**
     * Creates a new instance of a HardLeastRecentlyUsedStrategy.
     *
     * @param action        Action to perform when an action point occurs.
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public HardLeastRecentlyUsedStrategy(CacheAction action, int sizeOfCache)
    {
        super(action, sizeOfCache);
    }

    /**
     * Called when an item is put into the cache.
     *
     * If the added key is not already present in the cache, a new item is being
     * added to the cache and this strategy checks to see if the maximum
     * size of the cache would be exceeded by the change. If so, the least
     * recently used keys are passed to the CacheAction.
     *
     * @param key               The key used to store the object. May not be null.
     * @param object            The object stored under the specified key.
     * @param properties    Map of properties used to customize
     *                      individual operations.
     * @throws CacheException   if a general cache error occurs
     * @see CacheStrategy#onPut(Object,Object,Map)
     */

    public void onPut(Object key, Object object, java.util.Map properties)
            throws CacheException
    {
        // Re-putting a tracked key adds no slot, so no eviction is needed.
        if (!getUsageList().contains(key))
        {
            // The size after adding this key. With a limit of 2 and 2 tracked keys this gives 3,
            // so one key from the front is sent to the action.
            int totalEntries = getUsageList().size() + 1;
            Collection killList = new ArrayList();
            synchronized(this)
            {
                Iterator i = getUsageList().iterator();
                // Walks from the front of the usage list, one key per slot of excess, and stops
                // early if the list runs out.
                while ((totalEntries > getSizeOfCache()) && i.hasNext())
                {
                    totalEntries--;
                    Object temp = i.next();
                    if (!(temp.equals(key)))
                        killList.add(temp);
                }
            }
            // The action runs after the lock is released and is called even with an empty list.
            getCacheAction().onActions(killList);
        }
    }

    /**
     * Called when objects are added to the cache through the <code>Cache.putAll</code>
     * method.
     * The least recently used keys not present in the provided map are passed
     * to the CacheAction to respect the size limit.
     *
     * @param keyValuePairs  The key/value pairs being put. May not be null.
     * @param properties    Map of properties used to customize
     *                      individual operations.
     * @throws CacheOverflowException if the limit cannot be respected
     * @throws CacheException   if a general cache error occurs
     * @see CacheStrategy#onPutAll(java.util.Map,java.util.Map)
     */

    public void onPutAll(java.util.Map keyValuePairs, java.util.Map properties)
            throws CacheException
    {
        // Only incoming keys not tracked yet add a slot. With a limit of 4, 3 tracked keys and 2
        // new pairs this gives 5, so one key is evicted.
        int totalEntries = getUsageList().size();
        for (Iterator k = keyValuePairs.keySet().iterator(); k.hasNext();)
            if (!getUsageList().contains(k.next()))
                totalEntries++;
        Collection killList = new ArrayList();
        synchronized(this)
        {
            Iterator i = getUsageList().iterator();
            while ((totalEntries > getSizeOfCache()) && i.hasNext())
            {
                Object key = i.next();
                // Keys also present in the map keep their slot and are not evicted.
                if (!(keyValuePairs.keySet().contains(key)))
                {
                    totalEntries--;
                    killList.add(key);
                }
            }
        }
        // If the whole list was walked and the total still exceeds the limit, the put fails and
        // nothing is sent to the action. For example, 6 pairs into a cache of size 3 throws.
        if (totalEntries <= getSizeOfCache())
            getCacheAction().onActions(killList);
        else
            throw new CacheOverflowException("Attempting to put " +
                                             keyValuePairs.size() +
                                             " keys in cache of size " +
                                             getSizeOfCache());
    }
}
