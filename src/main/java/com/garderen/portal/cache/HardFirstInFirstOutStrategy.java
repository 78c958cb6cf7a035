package com.garderen.portal.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclass of FirstInFirstOutStrategy that throws
 * a {@link CacheOverflowException}
 * when a <code>putAll</code> would make the <code>Cache</code> exceed the
 * specified strategy size.
 *
 */
public class HardFirstInFirstOutStrategy
        extends FirstInFirstOutStrategy
{
    /**
     * Creates a new instance of a HardFirstInFirstOutStrategy.
     *
     * @param sizeOfCache The maximum number of items this instance will contain.
     */
    public HardFirstInFirstOutStrategy(int sizeOfCache)
    {
        super(sizeOfCache);
    }

    /**
     * Creates a new instance of a HardFirstInFirstOutStrategy with a
     * {@link CacheAction} defined.
     *
     * @param action        Action to perform when an action point occurs.
     * @param sizeOfCache   Maximum number of items this instance will contain.
     */
    public HardFirstInFirstOutStrategy(CacheAction action, int sizeOfCache)
    {
        super(action, sizeOfCache);
    }

    /**
     * Called when an item is added with the {@link Cache#put} method.
     * If the added key is not already present in the cache, a new item is being
     * added to the cache and this strategy checks to see if the maximum
     * size of the cache would be exceeded by the change. If so, the oldest
     * keys are passed to the CacheAction.
     *
     * @param key               The key used to store the object. May not be null.
     * @param object            The object stored under the specified key.
     * @param properties    Map of properties used to customize
     *                      individual operations.
     * @throws CacheException   if a general cache error occurs
     *
     * @see CacheStrategy#onPut(Object,Object,Map)
     */
    public void onPut(Object key, Object object, java.util.Map properties)
            throws CacheException
    {
        // A put on a tracked key replaces a value without adding a slot, so nothing is evicted.
        if (!getUsageList().contains(key))
        {
            // The size the cache reaches once this key is added. With a limit of 3 and 3 tracked
            // keys this gives 4, so one oldest key is sent to the action.
            int totalEntries = getUsageList().size() + 1;
            Collection killList = new ArrayList();
            synchronized(this)
            {
                Iterator i = getUsageList().iterator();
                // Walks from the front of the usage list, one key per slot of excess. It stops
                // early if the list runs out.
                while ((totalEntries > getSizeOfCache()) && i.hasNext())
                {
                    totalEntries--;
                    Object temp = i.next();
                    if (!(temp.equals(key)))
                        killList.add(temp);
                }
            }
            // The action runs outside the lock and is called even when killList is empty.
            getCacheAction().onActions(killList);
        }
    }

    /**
     * Called when objects are added to the cache through the <code>Cache.putAll</code>
     * method.
     * The oldest keys not present in the provided map are passed to the
     * CacheAction to respect the size limit.
     *
     * @param keyValuePairs  The key/value pairs being put. May not be null.
     * @param properties    Map of properties used to customize
     *                      individual operations.
     * @throws CacheOverflowException if the limit cannot be respected
     * @throws CacheException   if a general cache error occurs
     *
     * @see CacheStrategy#onPutAll(java.util.Map,java.util.Map)
    */

    public void onPutAll(java.util.Map keyValuePairs, java.util.Map properties)
            throws CacheException
    {
        // Only incoming keys not tracked yet add a slot. With a limit of 5, 4 tracked keys and 3
        // new pairs this gives 7, so two keys from the front are evicted.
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
                // A tracked key that is also in the map keeps its slot and is not killed.
                if (!(keyValuePairs.keySet().contains(key)))
                {
                    totalEntries--;
                    killList.add(key);
                }
            }
        }
        // If the list was exhausted and the total still exceeds the limit, nothing is evicted and
        // the put fails. For example, 5 pairs into a cache of size 2 throws.
        if (totalEntries <= getSizeOfCache())
            getCacheAction().onActions(killList);
        else
            throw new CacheOverflowException("Attempting to put " +
                                             keyValuePairs.size() +
                                             " keys in cache of size " +
                                             getSizeOfCache());
    }
}
