package com.garderen.portal.cache.internal;

import com.garderen.portal.cache.Cache;
import com.garderen.portal.cache.CacheDataSource;
import com.garderen.portal.cache.CacheException;
import com.garderen.portal.cache.CacheStrategy;
import com.garderen.portal.cache.Periodical;
import com.garderen.portal.cache.Store;
import com.garderen.portal.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named cache that keeps its entries in memory and is the <code>Store</code> its strategy
 * drives. Every cache operation first tells the strategy, then changes the entries and tells the
 * strategy again, so the strategy and its action decide what is evicted, expired or passivated.
 * Misses are loaded through the data source, if there is one. No strategy hook runs under the
 * lock of the entry map.
 */
public class CacheImpl implements Cache, Store {
    /**
     * The time in milliseconds between two period events of the strategies that are
     * <code>Periodical</code>.
     */
    public static final long PERIOD = 1000;

    /**
     * The one manager that calls every periodical strategy; created with the first of them.
     */
    private static PeriodicalManager periodicalManager;

    private String name;
    private CacheStrategy strategy;
    private CacheDataSource dataSource;
    private ConcurrentHashMap entries = new ConcurrentHashMap();
    private MutexFactory mutexes = new MutexFactory();

    /**
     * Construct a new cache. The strategy is given this cache as its store, and is registered for
     * period events if it is <code>Periodical</code>.
     *
     * @param name the name of the cache
     * @param strategy the strategy; it may serve this cache only
     * @param dataSource loads the values of missing keys; null if misses give null
     */
    public CacheImpl(String name, CacheStrategy strategy, CacheDataSource dataSource) {
        this.name = name;
        this.strategy = strategy;
        this.dataSource = dataSource;
        strategy.setStore(this);
        if (strategy instanceof Periodical) {
            register((Periodical) strategy);
        }
    }

    /**
     * Registers the strategy with the one manager, under the lock that creates it, since the
     * manager's list of periodicals is not synchronized.
     */
    private static synchronized void register(Periodical periodical) {
        if (periodicalManager == null) {
            periodicalManager = new PeriodicalManager(PERIOD);
            Thread thread = new Thread(periodicalManager, "Cache PeriodicalManager");
            thread.setDaemon(true);
            thread.start();
        }
        periodicalManager.register(periodical);
    }

    public String getName() {
        return name;
    }

    // Cache

    public Object get(Object key) throws CacheException {
        return get(key, null);
    }

    /**
     * The strategy hears of the get first, so a passivated value is back in the store before the
     * lookup. A miss is loaded and put under the key's mutex, once.
     */
    public Object get(Object key, Map properties) throws CacheException {
        strategy.onGet(key, properties);
        Object value = entries.get(key);
        if (value == null && dataSource != null) {
            synchronized (mutexes.getMutex(key)) {
                value = entries.get(key);
                if (value == null) {
                    value = dataSource.load(key, properties);
                    if (value != null) {
                        put(key, value, properties);
                    }
                }
                mutexes.removeMutex(key);
            }
        }
        return value;
    }

    public Map getAll(Collection keys) throws CacheException {
        return getAll(keys, null);
    }

    /**
     * The keys found are returned as they are; the others are loaded together and put one by
     * one, so a hard strategy evicts as it would for single gets instead of refusing them all.
     */
    public Map getAll(Collection keys, Map properties) throws CacheException {
        strategy.onGetAll(keys, properties);
        Map result = new HashMap();
        Collection missing = new ArrayList();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            Object key = i.next();
            Object value = entries.get(key);
            if (value != null) {
                result.put(key, value);
            } else {
                missing.add(key);
            }
        }
        if (!missing.isEmpty() && dataSource != null) {
            for (Iterator i = dataSource.loadAll(missing, properties).entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (entry.getValue() != null) {
                    put(entry.getKey(), entry.getValue(), properties);
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    public void put(Object key, Object value) throws CacheException {
        put(key, value, null);
    }

    public void put(Object key, Object value, Map properties) throws CacheException {
        checkNotNull(key, value);
        strategy.onPut(key, value, properties);
        add(key, value, properties);
    }

    public void putAll(Map keyValuePairs) throws CacheException {
        putAll(keyValuePairs, null);
    }

    public void putAll(Map keyValuePairs, Map properties) throws CacheException {
        checkNotNull(keyValuePairs);
        strategy.onPutAll(keyValuePairs, properties);
        addAll(keyValuePairs, properties);
    }

    public void invalidate(Object key) throws CacheException {
        strategy.onInvalidate(key);
        remove(key);
    }

    public void invalidateAll(Collection keys) throws CacheException {
        strategy.onInvalidateAll(keys);
        removeAll(keys);
    }

    public void invalidateAll() throws CacheException {
        strategy.onInvalidateAll();
        removeAll();
    }

    // Store

    /**
     * A refused add leaves no entry that the strategy does not know of.
     */
    public void add(Object key, Object value, Map properties) {
        checkNotNull(key, value);
        entries.put(key, value);
        try {
            strategy.onAdd(key, value, properties);
        } catch (RuntimeException e) {
            entries.remove(key);
            throw e;
        }
    }

    public void addAll(Map keyValuePairs, Map properties) {
        checkNotNull(keyValuePairs);
        for (Iterator i = keyValuePairs.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            entries.put(entry.getKey(), entry.getValue());
        }
        try {
            strategy.onAddAll(keyValuePairs, properties);
        } catch (RuntimeException e) {
            for (Iterator i = keyValuePairs.keySet().iterator(); i.hasNext();) {
                entries.remove(i.next());
            }
            throw e;
        }
    }

    private void checkNotNull(Object key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("Cannot add a null key or value to cache " + name);
        }
    }

    private void checkNotNull(Map keyValuePairs) {
        for (Iterator i = keyValuePairs.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            checkNotNull(entry.getKey(), entry.getValue());
        }
    }

    public void silentAdd(Object key, Object value) {
        entries.put(key, value);
    }

    public void remove(Object key) {
        entries.remove(key);
        strategy.onRemove(key);
    }

    public void removeAll(Collection keys) {
        for (Iterator i = keys.iterator(); i.hasNext();) {
            entries.remove(i.next());
        }
        strategy.onRemoveAll(keys);
    }

    public void removeAll() {
        entries.clear();
        strategy.onRemoveAll();
    }

    public Object silentRemove(Object key) {
        return entries.remove(key);
    }
}
