/*
 * Drives the cache implementation through the Cache API, pairing strategies with a counting data
 * source or a recording expiry action so that loads and expiries can be observed. Time-driven
 * strategies act only at the period, so those tests poll with await until the expected effect
 * shows, giving up after thirty periods, instead of sleeping for a fixed time. awaitPeriods
 * measures elapsed periods by starting a separate cache whose strategy counts the periods it
 * receives.
 */
package com.garderen.portal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garderen.portal.cache.internal.CacheImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * A cache driven by each kind of strategy: eviction by size (C1), trimming and expiry at the
 * period (C2), statistics (C3) and passivation to files (C4).
 */
public class CacheTest {
    /** loads "value of key" and counts the loads */
    static class CountingSource extends CacheDataSource {
        /**
         * Maps each requested key to the number of times load was called for it.
         */
        final Map loads = new HashMap();

        public Object load(Object key, Map properties) {
            Integer count = (Integer) loads.get(key);
            // The first load stores 1, and each later load adds 1.
            loads.put(key, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
            return "value of " + key;
        }

        int loads(Object key) {
            Integer count = (Integer) loads.get(key);
            return count == null ? 0 : count.intValue();
        }
    }

    /** a strategy that counts the periods it is given */
    static class Ticks extends SoftFirstInFirstOutStrategy {
        /**
         * Volatile because the polling test thread reads it while periods update it.
         */
        volatile int ticks;

        Ticks() {
            super(1);
        }

        public void onPeriod(long time) {
            ticks++;
            super.onPeriod(time);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** polls until the condition holds, failing after a generous deadline */
    private static void await(String what, Condition condition) throws Exception {
        // With a period P, the wait gives up after 30 times P, checking every 50 ms.
        long deadline = System.currentTimeMillis() + 30 * CacheImpl.PERIOD;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** waits until at least n more periods have passed */
    private static void awaitPeriods(int n) throws Exception {
        final Ticks ticks = new Ticks();
        // A fresh cache exists only so that its strategy receives periods to count.
        new CacheImpl("ticks", ticks, null);
        // One tick more than asked, because the first counted period may come just after creation
        // and cover almost no time, so at least n whole periods pass.
        final int until = n + 1;
        await(n + " periods", new Condition() {
            public boolean holds() {
                return ticks.ticks >= until;
            }
        });
    }

    /** the default action, recording the keys it expires */
    static class RecordingAction extends ExpiringCacheAction {
        /**
         * Synchronized because the polling test thread reads the set while expiries add to it.
         */
        final Set expired = Collections.synchronizedSet(new HashSet());

        public void onActions(Collection keys) {
            expired.addAll(keys);
            super.onActions(keys);
        }
    }

    /** waits until the action has expired the key */
    private static void awaitExpiry(final RecordingAction action, final Object key) throws Exception {
        await("expiry of " + key, new Condition() {
            public boolean holds() {
                return action.expired.contains(key);
            }
        });
    }

    @Test
    public void hardStrategiesEvictBySizeAndLoadMissesOnce() throws Exception {
        CacheImpl lru = new CacheImpl("lru", new HardLeastRecentlyUsedStrategy(2), null);
        CacheImpl fifo = new CacheImpl("fifo", new HardFirstInFirstOutStrategy(2), null);
        Cache[] caches = {lru, fifo};
        for (int i = 0; i < caches.length; i++) {
            caches[i].put("a", "A");
            caches[i].put("b", "B");
            assertEquals("A", caches[i].get("a"));
            // Reading a just before c arrives makes a the most recently used entry but still the
            // first inserted, so LRU evicts b while FIFO evicts a.
            caches[i].put("c", "C");
        }
        assertEquals("A", lru.get("a"));
        assertNull(lru.get("b"));
        assertNull(fifo.get("a"));
        assertEquals("B", fifo.get("b"));

        // a putAll that repeats the newest key takes one slot, for the new key alone
        Cache[] ofThree = {new CacheImpl("lru of 3", new HardLeastRecentlyUsedStrategy(3), null),
                new CacheImpl("fifo of 3", new HardFirstInFirstOutStrategy(3), null)};
        Map again = new HashMap();
        again.put("c", "C2");
        again.put("d", "D");
        for (int i = 0; i < ofThree.length; i++) {
            ofThree[i].put("a", "A");
            ofThree[i].put("b", "B");
            ofThree[i].put("c", "C");
            ofThree[i].putAll(again);
            assertNull(ofThree[i].get("a"));
            assertEquals("B", ofThree[i].get("b"));
            assertEquals("C2", ofThree[i].get("c"));
        }

        CountingSource source = new CountingSource();
        Cache loading = new CacheImpl("loading", new HardLeastRecentlyUsedStrategy(10), source);
        assertEquals("value of k", loading.get("k"));
        // The second get is a hit, so the source is asked only once.
        assertEquals("value of k", loading.get("k"));
        assertEquals(1, source.loads("k"));
        // getAll loads only the missing m, and k comes from the cache.
        assertEquals(2, loading.getAll(Arrays.asList("k", "m")).size());
        assertEquals(1, source.loads("m"));

        Cache small = new CacheImpl("small loading", new HardLeastRecentlyUsedStrategy(2), source);
        // A getAll of three keys on a cache of two still returns all three values.
        assertEquals(3, small.getAll(Arrays.asList("x1", "x2", "x3")).size());
    }

    @Test
    public void refusedPutsChangeNothing() throws Exception {
        Cache cache = new CacheImpl("small", new HardLeastRecentlyUsedStrategy(2), null);
        cache.put("a", "A");
        Map three = new HashMap();
        three.put("x", "X");
        three.put("y", "Y");
        three.put("z", "Z");
        try {
            // Three new keys exceed the size of two, so the whole putAll is refused and neither a
            // nor any of x, y and z changes.
            cache.putAll(three);
            fail("three entries went into a cache of two");
        } catch (CacheOverflowException e) {
            assertEquals("Attempting to put 3 keys in cache of size 2", e.getMessage());
        }
        assertEquals("A", cache.get("a"));
        assertNull(cache.get("x"));

        cache.put("b", "B");
        Map withNull = new HashMap();
        withNull.put("o", "O");
        withNull.put("p", null);
        try {
            cache.put("n", null);
            fail("a null value was put");
        } catch (IllegalArgumentException e) {
            // as the Store contract says
        }
        try {
            // One null value in the map stops the whole putAll, so o is not stored either.
            cache.putAll(withNull);
            fail("a null value was put");
        } catch (IllegalArgumentException e) {
            // the same
        }
        assertEquals("A", cache.get("a"));
        assertEquals("B", cache.get("b"));
        assertNull(cache.get("o"));
    }

    @Test
    public void softStrategiesTrimAtThePeriod() throws Exception {
        RecordingAction lruAction = new RecordingAction();
        RecordingAction fifoAction = new RecordingAction();
        Cache lru = new CacheImpl("soft lru", new SoftLeastRecentlyUsedStrategy(lruAction, 2), null);
        Cache fifo = new CacheImpl("soft fifo", new SoftFirstInFirstOutStrategy(fifoAction, 2), null);
        Cache[] caches = {lru, fifo};
        for (int i = 0; i < caches.length; i++) {
            caches[i].put("a", "A");
            caches[i].put("b", "B");
            // Reading a makes it the most recent, so when the soft strategies trim at the next
            // period, LRU drops b and FIFO drops a.
            caches[i].get("a");
            caches[i].put("c", "C");
        }
        awaitExpiry(lruAction, "b");
        awaitExpiry(fifoAction, "a");
        // Exactly one key each, because the trim removes only the single entry above the size of
        // two.
        assertEquals("[b]", lruAction.expired.toString());
        assertEquals("[a]", fifoAction.expired.toString());
        assertNull(lru.get("b"));
        assertEquals("A", lru.get("a"));
        assertNull(fifo.get("a"));
        assertEquals("B", fifo.get("b"));
    }

    @Test
    public void timeBasedStrategiesExpireAndLoadAgain() throws Exception {
        CountingSource source = new CountingSource();
        RecordingAction ttlAction = new RecordingAction();
        RecordingAction unusedAction = new RecordingAction();
        Cache ttl = new CacheImpl("ttl", new TimeToLiveStrategy(ttlAction, 50), source);
        LiveUntilUnusedStrategy unusedStrategy = new LiveUntilUnusedStrategy(unusedAction, 50);
        Cache unused = new CacheImpl("unused", unusedStrategy, null);
        ttl.get("k");
        Map keep = new HashMap();
        // The never-expire property keeps kept past the timeout, and the override gives later a
        // much longer one, so only soon expires.
        keep.put(unusedStrategy.getNeverExpireProperty(), Boolean.TRUE);
        unused.put("kept", "K", keep);
        Map later = new HashMap();
        later.put(unusedStrategy.getOverrideTimeoutProperty(), Long.valueOf(3600000));
        unused.put("later", "L", later);
        unused.put("soon", "S");

        awaitExpiry(ttlAction, "k");
        awaitExpiry(unusedAction, "soon");
        // The expired key is loaded again from the source, which makes the second load.
        assertEquals("value of k", ttl.get("k"));
        assertEquals(2, source.loads("k"));
        assertNull(unused.get("soon"));
        assertEquals("K", unused.get("kept"));
        assertEquals("L", unused.get("later"));
        assertEquals("[soon]", unusedAction.expired.toString());

        Map bad = new HashMap();
        // An override timeout that is not a Number is rejected, and the entry is not stored.
        bad.put(unusedStrategy.getOverrideTimeoutProperty(), "an hour");
        try {
            unused.put("bad", "B", bad);
            fail("a timeout that is not a number was accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("The OverrideTimeoutProperty must be a java.lang.Number", e.getMessage());
        }
        assertNull(unused.get("bad"));
    }

    @Test
    public void monitoringCountsEveryOperation() throws Exception {
        MonitoringStrategy monitor = new MonitoringStrategy();
        Cache cache = new CacheImpl("monitored", monitor, new CountingSource());
        cache.put("a", "A");
        cache.put("a", "A2");
        cache.get("a");
        cache.get("b");
        cache.invalidate("a");
        cache.invalidateAll();

        // Traced: the two puts of a and the load of the missing b make three puts, one of them an
        // update (1/3); of the two gets only a hits (0.5); invalidate and invalidateAll count as
        // two and remove a and b.
        assertEquals(3, monitor.getPutCount());
        assertEquals(1f / 3, monitor.getUpdateRatio(), 0.001f);
        assertEquals(2, monitor.getGetCount());
        assertEquals(0.5f, monitor.getHitRatio(), 0.001f);
        assertEquals(3, monitor.getAddCount());
        assertEquals(2, monitor.getInvalidateCount());
        assertEquals(2, monitor.getRemoveCount());
        assertTrue(monitor.getKeys().isEmpty());
    }

    @Test
    public void passivatedValuesComeBackAfterSeveralPeriods() throws Exception {
        final File dir = Files.createTempDirectory("passivated").toFile();
        PassivatingCacheAction action = new PassivatingCacheAction(new FileSerializingPassivationStorageHandler(dir));
        Cache cache = new CacheImpl("passivating", new SoftLeastRecentlyUsedStrategy(action, 1), null);
        cache.put("a", "A");
        cache.put("b", "B");
        // With room for one entry, putting b pushes the least recently used a out to a file at the
        // next period.
        await("passivation", new Condition() {
            public boolean holds() {
                return dir.list().length == 1;
            }
        });
        awaitPeriods(3);

        // After three more periods the file is still the only one, so nothing else has been
        // passivated.
        assertEquals(1, dir.list().length);
        assertEquals("A", cache.get("a"));
        // Getting a reads it back and its file is removed, while b is still held in memory.
        assertEquals(0, dir.list().length);
        assertEquals("B", cache.get("b"));
    }
}
