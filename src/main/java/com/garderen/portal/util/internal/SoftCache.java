package com.garderen.portal.util.internal;

import com.garderen.portal.util.concurrent.WriterPreferenceReadWriteLock;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <code>SoftCache</code> is a wrapper to the normal java collections Map
 * definition that uses soft references. This allows the Map to shrink if memory
 * becomes low. The <code>Monitor</code> class runs as its own thread to clean
 * all out non-referenced soft references.
 * <p>
 * Additional to a common Map you can also hold strong references to the
 * values so the GC does not collect them. This is done using the
 * <code>lock(Comparable)</code> & <code>unlock(Comparable)</code> methods.
 * </p>
 */
public class SoftCache
{

    /**
     * The queue and the monitor thread are shared by every SoftCache, and every
     * RelatedSoftReference registers with this queue.
     */
    private static ReferenceQueue referenceQueue = new ReferenceQueue();
    private static Thread monitor;

    /**
     * Two copies of the map. Readers use external without locking; writers change internal, swap,
     * then apply the same change to the other copy, so both hold the same keys after every write.
     */
    private volatile Map external;
    private volatile Map internal;
    private WriterPreferenceReadWriteLock lock;
    /**
     * Bumped twice per swap so get can detect a swap that overlapped its lookup.
     */
    private volatile int changeCount;
    private boolean sorted;

    /**
     * Returns a new SoftCache Map will be of type
     * <code>TreeMap</code>
     */
    public SoftCache()
    {
        this(true);
    }

    /**
     * Returns a new SoftCache. If <code>sorted</code> Map will be of type
     * <code>TreeMap</code> else it will be a
     * <code>HashMap</code>
     * 
     * @param sorted
     *            indicates if the map will be sorted (or hashed)
     */
    public SoftCache(final boolean sorted)
    {
        this.changeCount = 0;
        this.lock = new WriterPreferenceReadWriteLock();

        // Double-checked start of the single shared monitor thread. It is a daemon, so it never
        // keeps the JVM alive.
        if (monitor == null)
        {
            synchronized (referenceQueue)
            {
                if (monitor == null)
                {
                    monitor = new Thread(new Monitor(),
                            "SoftCache Monitor Thread");
                    monitor.setDaemon(true);
                    monitor.setPriority(Thread.MIN_PRIORITY + 1);
                    monitor.start();
                }
            }
        }

        this.sorted = sorted;
        if (sorted)
        {
            external = new TreeMap();
            internal = new TreeMap();
        }
        else
        {
            external = new HashMap();
            internal = new HashMap();
        }
    }

    /**
     * Interrupts are swallowed and the wait retried, so callers never see InterruptedException.
     */
    private void acquireReadLock()
    {
        boolean got = false;
        while (!got)
        {
            try
            {
                lock.readLock().acquire();
                got = true;
            }
            catch (InterruptedException ie)
            {
                // ignored, retry until the lock is acquired
            }
        }
    }

    /**
     * As in acquireReadLock, interrupts are swallowed and the wait retried.
     */
    private void acquireWriteLock()
    {
        boolean got = false;
        while (!got)
        {
            try
            {
                lock.writeLock().acquire();
                got = true;
            }
            catch (InterruptedException ie)
            {
                // ignored, retry until the lock is acquired
            }
        }
    }

    /**
     * Puts the <code>value</code> into the map garunteed as long as no one
     * abuses the soft reference pair to circumvent the caching system.
     * 
     * @param key
     *            the key to use
     * @param value
     *            the value to put
     */
    public void put(Comparable key, Object value)
    {
        put((Object) key, value);
    }

    /**
     * Puts the <code>value</code> into the map garunteed as long as no one
     * abuses the soft reference pair to circumvent the caching system.
     * 
     * @param key
     *            the key to use
     * @param value
     *            the value to put
     */
    public void put(Object key, Object value)
    {
        acquireWriteLock();
        try
        {
            final RelatedSoftReference newRef = new RelatedSoftReference(this,
                    key, value);

            // The first update goes to the copy readers cannot see. After the swap, the former
            // external copy gets the same entry.
            internal.put(key, newRef);

            swap();

            // a replaced locked value passes its lock on to the new value
            final RelatedSoftReference oldRef = (RelatedSoftReference) internal
                    .put(key, newRef);
            // oldRef comes from the copy that was external before this call, so it is the value
            // this put replaced.
            if ((oldRef != null) && oldRef.isLocked())
            {
                newRef.lock();
                oldRef.unlock();
            }
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Returns the object associated to the key provided if it is in the map
     * otherwise it puts the <code>value</code> object in place and returns
     * the same value.
     * 
     * @param key
     *            the key to use
     * @param value
     *            the value to put
     * @return the object obtained from the cache
     */
    public Object putIfNotContained(Object key, Object value)
    {
        acquireWriteLock();
        try
        {
            final RelatedSoftReference oldRef = (RelatedSoftReference) internal
                    .get(key);

            // An entry whose referent was already cleared counts as absent and is replaced.
            if (oldRef != null)
            {
                final Object o = oldRef.get();
                if (o != null)
                {
                    return o;
                }
            }

            final RelatedSoftReference newRef = new RelatedSoftReference(this,
                    key, value);

            internal.put(key, newRef);

            swap();

            internal.put(key, newRef);

            // Returns the given value itself when nothing live was found.
            return value;
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Determines if an object is currently contained in the cache.
     * 
     * @param key
     *            the key to use
     * @return true if it is contained
     */
    public boolean contains(Comparable key)
    {
        return contains((Object) key);
    }

    /**
     * Determines if an object is currently contained in the cache.
     * 
     * @param key
     *            the key to use
     * @return true if it is contained
     */
    public boolean contains(Object key)
    {
        acquireReadLock();
        try
        {
            // get needs no lock itself; the read lock only makes this check wait for a running
            // write.
            return get(key) != null;
        }
        finally
        {
            lock.readLock().release();
        }
    }

    /**
     * Get the object associated to this key.
     * 
     * @param key
     *            the key to use
     * @return the value to get
     */
    public Object get(Comparable key)
    {
        return get((Object) key);
    }

    /**
     * Get the object associated to this key.
     * 
     * @param key
     *            the key to use
     * @return the value to get
     */
    public Object get(Object key)
    {
        Reference ref = null;

        // We can only avoid a lock if we have a consistent view of
        // 'external': retry while a swap happened during the lookup.
        int change = -1;
        // Repeats until changeCount is the same before and after the lookup, meaning no swap
        // completed in between.
        while (change != changeCount)
        {
            change = changeCount;
            ref = (Reference) external.get(key);
        }

        // Null both for a missing key and for one whose referent the GC cleared.
        if (ref != null)
        {
            return ref.get();
        }
        return null;
    }

    /**
     * Marks the object associated with key as being strongly referenced within
     * the cache until an unlock is performed.
     * 
     * @param key
     *            the key of the object to lock
     * @return true if the key was in the cache and was locked
     */
    public boolean lock(Comparable key)
    {
        return lock((Object) key);
    }

    /**
     * Marks the object associated with key as being strongly referenced within
     * the cache until an unlock is performed.
     * 
     * @param key
     *            the key of the object to lock
     * @return true if the key was in the cache and was locked
     */
    public boolean lock(Object key)
    {
        acquireWriteLock();
        try
        {
            RelatedSoftReference ref = (RelatedSoftReference) internal.get(key);

            // Returns false for a missing key, and also when the referent was already cleared.
            if (ref == null)
            {
                return false;
            }
            return ref.lock();
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Unlocks a lock that was previously set.
     * 
     * @param key
     *            the key to unlock
     */
    public void unlock(Comparable key)
    {
        unlock((Object) key);
    }

    /**
     * Unlocks a lock that was previously set.
     * 
     * @param key
     *            the key to unlock
     */
    public void unlock(Object key)
    {

        acquireWriteLock();
        try
        {
            RelatedSoftReference ref = (RelatedSoftReference) internal.get(key);

            if (ref != null)
            {
                ref.unlock();
            }
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Removes the object matching the given key from the cache.
     * 
     * @param key
     *            the key of the object to remove
     * @return the object removed
     */
    public Object remove(Comparable key)
    {
        return remove((Object) key);
    }

    /**
     * Removes the object matching the given key from the cache.
     * 
     * @param key
     *            the key of the object to remove
     * @return the object removed
     */
    public Object remove(Object key)
    {
        Reference ref = null;
        acquireWriteLock();
        try
        {
            // Removed from both copies in the same internal, swap, internal order as put.
            internal.remove(key);
            swap();
            // This second remove returns the reference that readers saw before this call.
            ref = (Reference) internal.remove(key);
        }
        finally
        {
            lock.writeLock().release();
        }

        Object o = null;
        if (ref != null)
        {
            // Null when the key was absent or its referent was already collected.
            o = ref.get();
        }

        return o;
    }

    /**
     * Removes a range of objects from the cache based on the the provided keys
     * Only basic SortedMap functionality of lower bound inclusive and upper
     * bound exclusive is implemented.
     * 
     * @param fromInclusiveKey
     *            the key of the object to remove (inclusive)
     * @param toExclusiveKey
     *            the key of the object to remove (exclusive)
     */
    public void removeRange(Comparable fromInclusiveKey,
            Comparable toExclusiveKey)
    {
        // Range removal needs the TreeMap copies built in sorted mode.
        if (!sorted)
        {
            throw new UnsupportedOperationException(
                    "Cannot remove by range with an un-sorted SoftCache");
        }

        acquireWriteLock();
        try
        {
            SortedMap smap = (SortedMap) internal;
            // subMap follows TreeMap rules: a fromInclusiveKey greater than toExclusiveKey throws
            // IllegalArgumentException before either copy changes.
            smap.subMap(fromInclusiveKey, toExclusiveKey).clear();
            swap();
            smap = (SortedMap) internal;
            smap.subMap(fromInclusiveKey, toExclusiveKey).clear();
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Removes all objects from the cache.
     */
    public void clear()
    {
        acquireWriteLock();
        try
        {
            internal.clear();
            swap();
            internal.clear();
        }
        finally
        {
            lock.writeLock().release();
        }

    }

    /** Called through the monitor thread when a referent was cleared by the GC. */
    private void removeIfEmpty(Object key)
    {
        acquireWriteLock();
        try
        {
            final Reference ref = (Reference) internal.get(key);

            if (ref != null)
            {
                // The key may since hold a newer reference; only an entry whose referent is
                // cleared is dropped.
                if (ref.get() == null)
                {

                    internal.remove(key);
                    swap();
                    internal.remove(key);
                }
            }
        }
        finally
        {
            lock.writeLock().release();
        }
    }

    /**
     * Get a safe iterator of all keys in the cache. Since the cache uses a soft
     * reference policy, any object from this interator can be eligible for
     * garbage collection at any time. Prior to using any object from this
     * iterator, it is safe to verify if the object is still available through
     * the <code>get</code> or <code>lock</code> method on this class which
     * uses a strong reference.
     * 
     * <p>
     * This iterator should be used with care since the lock is only obtained
     * once to gather all the keys in the cache to an iterable collection. While
     * the iterator is being walked over, new objects can be created to increase
     * the top of the cache as well as eligible references can be garbage
     * collected to lower the overall number of elements. If these activities
     * take a long time while walking through the iterator it can create a
     * significant space differential later down the road.
     * </p>
     * 
     * @return the iterator for the cache keys
     */
    public Iterator getSafeIteratorForKeys()
    {
        acquireReadLock();
        try
        {
            // Keys are copied under the read lock. The iterator is unaffected by later changes and
            // cannot remove.
            final Collection col = Collections
                    .unmodifiableList(new LinkedList(internal.keySet()));
            return col.iterator();
        }
        finally
        {
            lock.readLock().release();
        }
    }

    /** Does the swap, bumps the swapCount & make sure it does not overflow. */
    private void swap()
    {
        final Map temp = external;
        // Incremented once before and once after external changes, so a reader overlapping either
        // step sees a different count.
        changeCount++;
        external = internal;
        changeCount++;
        // Counts run 2, 4, ... 1000; the next swap reaches 1002 and restarts at 1, then 3, 5, ...
        // 1001, and back to 1.
        if (changeCount > 1000)
        {
            changeCount = 1;
        }
        internal = temp;
    }

    /**
     * Soft reference that remembers its key and owning cache, and can hold a
     * strong reference to its referent while locked.
     */
    private static class RelatedSoftReference extends SoftReference
    {

        public final Object key;

        private Object strongReference;
        private final SoftCache cache;

        /**
         * Construct a new instance of this class with the data of the
         * SoftReference class.
         * 
         * @param cache
         *            The cache this reference belongs to.
         * @param key
         *            The key that this object associates with.
         * @param value
         *            The referent of this reference.
         */
        public RelatedSoftReference(final SoftCache cache, final Object key,
                final Object value)
        {
            // Registered with the shared queue so the monitor learns when the GC clears the
            // referent.
            super(value, referenceQueue);

            this.cache = cache;
            this.key = key;
        }

        /** Removes the entry for this key from the cache if it was cleared. */
        public void clearReference()
        {
            cache.removeIfEmpty(key);
        }

        /** Locks this soft reference so it will never be GC collected. */
        public boolean lock()
        {
            // Holding the referent strongly keeps it reachable, so the GC cannot clear it. Returns
            // false when it is already cleared.
            strongReference = super.get();

            return strongReference != null;
        }

        /** Unlocks this soft reference so it will allow to be GC'd. */
        public void unlock()
        {
            // Dropping the strong reference makes the referent eligible for collection again.
            strongReference = null;
        }

        /** Determines if this is locked */
        public boolean isLocked()
        {
            return strongReference != null;
        }
    }

    /**
     * Monitor thread looking for GC cleared references. Implements the
     * 'Runnable' interface.
     * 
     * 
     * @see Runnable
     */
    private static class Monitor implements Runnable
    {

        public void run()
        {
            while (true)
            {
                try
                {
                    // Blocks until the GC enqueues a cleared reference. Only RelatedSoftReference
                    // instances are registered on this queue.
                    final RelatedSoftReference ref = (RelatedSoftReference) referenceQueue
                            .remove();

                    if (ref != null)
                    {
                        // This takes that cache's write lock, so one busy cache delays cleanup for
                        // all caches on this single thread.
                        ref.clearReference();
                    }
                }
                catch (InterruptedException ie)
                {
                    // ignored, keep monitoring
                }
            }
        }
    }
}
