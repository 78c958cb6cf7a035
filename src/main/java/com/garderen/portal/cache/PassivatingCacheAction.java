package com.garderen.portal.cache;

import com.garderen.portal.log.LogWrapper;
import com.garderen.portal.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>PassivatingCacheAction</code> pairs with a cache strategy to manage the passivation of
 * items. This cache action acts on items added to a cache by transferring the values to a separate
 * persistent store when the strategy acts on them <code>#onAction(Object)</code>. When the values
 * are requested again from a cache, <code>#onGet(Object, Map)</code> the cache action restores the
 * item to the cache store using a <code>PassivationStorageHandler</code>.
 *
 * @see PassivationStorageHandler
 */
public class PassivatingCacheAction extends CacheAction {

    /**
     * Logging mechanism.
     */
    private static final LogWrapper LOG = new LogWrapper(PassivatingCacheAction.class, "com.garderen.portal.cache");

    private PassivationStorageHandler handler;

    /**
     * A key mapped to null is live in the store. A non-null value is the handler's lookup key for
     * a passivated value.
     */
    private ConcurrentHashMap usageMap = new ConcurrentHashMap();

    /**
     * Construct a new <code>PassivatingCacheAction</code> with the handler used to store the values.
     *
     * @param handler the PassivationStorageHandler
     */
    public PassivatingCacheAction(PassivationStorageHandler handler) {
        this.handler = handler;
    }

    /**
     * Get the usage map.
     *
     * @return the usage map
     */
    ConcurrentHashMap getUsageMap() {
        return usageMap;
    }

    /**
     * Get the value from this handler using the key.
     *
     * @param key a key of an object to get
     * @param properties a set of properties to be associated as part of the get operation
     *
     * @throws CacheException if an error occurs
     */
    public void onGet(Object key, Map properties) throws CacheException {
        // Swapping in null marks the key live and returns the previous lookup key in one call. Of
        // two concurrent gets, only the one that sees the lookup key reloads.
        Object storeLookupKey = usageMap.put(key, null);
        if (storeLookupKey != null) {
            try {
                Object value = handler.reload(key, storeLookupKey);
                getStore().silentAdd(key,value);
            } catch (CacheException ex) {
                // Put the lookup key back so the value is still reachable. A later get can retry
                // the reload, and a remove can still clear the handler's state.
                usageMap.put(key,storeLookupKey);
                throw ex;
            }
        }
    }

    /**
     * Get the values from this handler using the keys.
     *
     * @param keys a collection of keys of objects to get
     * @param properties a set of properties to be associated as part of the get operation
     */
    public void onGetAll(Collection keys, Map properties) throws CacheException {
        for (Iterator i = keys.iterator();i.hasNext();) {
            onGet(i.next(),properties);
        }
    }

    /**
     * Add a value to this Store with the associated key.
     *
     * @param key a key to uniquely identify the object to add
     * @param value an object
     * @param properties a set of properties to be associated with this object
     *
     * @see Store#add(Object, Object, Map)
     */
    public void onAdd(Object key, Object value, Map properties) {
        // The key is marked live because a fresh value now sits in the store, so a later get will
        // not try to reload it.
        usageMap.put(key,null);
    }

    /**
     * Add a set of objects to this Store.
     *
     * @param keyValuePairs a map containing keys and objects
     * @param properties a set of properties to be associated with these objects
     *
     * @see Store#addAll(Map, Map)
     */
    public void onAddAll(Map keyValuePairs, Map properties) {
        for (Iterator i = keyValuePairs.entrySet().iterator();i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            onAdd(entry.getKey(),entry.getValue(),properties);
        }
    }

    /**
     * Remove an object from this Store with the given key.
     *
     * @param key the key for the object to remove
     *
     * @see Store#remove(Object)
     */
    public void onRemove(Object key) {
        // Only passivated keys have handler state to clear. A live key, or one never seen, just
        // drops its entry.
        Object storeLookupKey = usageMap.remove(key);
        if (storeLookupKey != null) {
            handler.clear(key, storeLookupKey);
        }
    }

    /**
     * Remove a set of objects from this Store.
     *
     * @param keys the collection of keys for objects to remove from this Store
     *
     * @see Store#removeAll(Collection)
     */
    public void onRemoveAll(Collection keys) {
        for (Iterator i = keys.iterator();i.hasNext();) {
            onRemove(i.next());
        }
    }

    /**
     * Remove all of the objects from this Store.
     *
     * @see Store#removeAll()
     */
    public void onRemoveAll() {
        // The key set is copied first because each onRemove deletes from usageMap while the loop
        // runs.
        onRemoveAll(new HashSet(usageMap.keySet()));
    }

    /**
     * Passivate the object for the key.
     *
     * @param key a key
     */
    public void onAction(Object key) {
        // The value leaves the store silently so the strategy is not called back while it is
        // acting on this key.
        Object value = getStore().silentRemove(key);
        // A key that is already passivated is handed over again at later periods; the store then
        // holds no value for it, and there is nothing to passivate.
        if (value == null) {
            return;
        }
        try {
            Object storeLookupKey = handler.store(key,value);
            // usageMap records the lookup key only after store succeeds. A failed store leaves the
            // key mapped as live.
            usageMap.put(key,storeLookupKey);
        } catch (CacheException ex) {
            getStore().silentAdd(key,value);
            // The failure is logged rather than thrown, so the value is back in the store and
            // onActions goes on with the remaining keys.
            LOG.warning("Passivation storage handler failed to store key \"" + key + "\" with value of type " + value.getClass().getName(),ex);
        }
    }

    /**
     * Passivate the objects for all of the keys in this collection.
     *
     * @param keys a collection of keys
     */
    public void onActions(Collection keys) {
        for (Iterator i = keys.iterator();i.hasNext();) {
            onAction(i.next());
        }
    }
}
