/*
 * Exercises the read-write locks, the concurrent maps and sets, the lock set, the semaphore and
 * the queue, mostly by starting a second thread and checking whether it gets through.
 * acquiredByAnotherThread is the shared probe: a thread that acquires and releases a Sync within a
 * timeout and is then interrupted, so a blocked probe never outlives its test. The collection test
 * runs six threads together and fails if any of them is still alive after its join timeout.
 */
package com.garderen.portal.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garderen.portal.util.internal.WriterPreferenceLockSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The locks and the concurrent collections (U6).
 */
public class ConcurrentTest {
    /**
     * Tries the lock from another thread: up to 30 s when it should get it, half a second when it
     * should be held off.
     */
    private static boolean acquiredByAnotherThread(final Sync sync, boolean expected) throws Exception {
        // Set only after acquire returns, so it stays false when the probe thread was held off and
        // then interrupted.
        final AtomicBoolean acquired = new AtomicBoolean();
        Thread other = new Thread() {
            public void run() {
                try {
                    sync.acquire();
                    acquired.set(true);
                    sync.release();
                } catch (InterruptedException e) {
                    // stopped while waiting
                }
            }
        };
        other.start();
        // A long wait when the lock should be free keeps a slow machine from failing the test, and
        // a short one when it should be held keeps the test quick.
        other.join(expected ? 30000 : 500);
        // Interrupting breaks a probe still blocked in acquire. The second join waits for the
        // thread to end, so the flag read below is final.
        other.interrupt();
        other.join();
        return acquired.get();
    }

    @Test
    public void reentrantWriteLockTakenTwiceThenReadLock() throws Exception {
        ReadWriteLock lock = new ReentrantWriterPreferenceReadWriteLock();
        // The same thread takes the write lock twice and then the read lock while still holding
        // it; each step must succeed without blocking.
        lock.writeLock().acquire();
        lock.writeLock().acquire();
        lock.readLock().acquire();
        // A reader in another thread is kept out while this thread holds the write lock.
        assertFalse(acquiredByAnotherThread(lock.readLock(), false));

        lock.readLock().release();
        lock.writeLock().release();
        // The write lock counts its holds: after one of two releases it is still held, and only
        // the second release frees it.
        assertFalse("released after one of two acquires", acquiredByAnotherThread(lock.writeLock(), false));
        lock.writeLock().release();
        assertTrue(acquiredByAnotherThread(lock.writeLock(), true));
    }

    @Test
    public void plainLockAdmitsReadersTogetherAndKeepsWritersOut() throws Exception {
        ReadWriteLock lock = new WriterPreferenceReadWriteLock();
        lock.readLock().acquire();
        // Readers share the lock, so another reader gets in at once, but a writer waits until the
        // last read hold is released.
        assertTrue(acquiredByAnotherThread(lock.readLock(), true));
        assertFalse(acquiredByAnotherThread(lock.writeLock(), false));
        lock.readLock().release();
        assertTrue(acquiredByAnotherThread(lock.writeLock(), true));
    }

    @Test
    public void mapsAndSetsUsedFromSeveralThreads() throws Exception {
        // Each thread puts keys k0 to k49 suffixed with its own id, giving 50 × 6 = 300 distinct
        // map entries; the other two collections see only the 50 shared keys.
        final DipolarMap dipolarMap = new DipolarMap(new HashMap(), new HashMap());
        final WriterPreferenceMap preferenceMap = new WriterPreferenceMap(new HashMap());
        final DipolarSet dipolarSet = new DipolarSet(new HashSet(), new HashSet());
        final WriterPreferenceLockSet locks = new WriterPreferenceLockSet();
        Thread[] threads = new Thread[6];
        for (int t = 0; t < threads.length; t++) {
            final int id = t;
            threads[t] = new Thread() {
                public void run() {
                    for (int i = 0; i < 500; i++) {
                        String key = "k" + (i % 50);
                        dipolarMap.put(key + "-" + id, Integer.valueOf(i));
                        dipolarMap.get(key);
                        // putIfNotContained leaves an existing key alone, so six threads writing
                        // the same 50 keys still give 50 entries.
                        preferenceMap.putIfNotContained(key, Integer.valueOf(id));
                        preferenceMap.keySet();
                        dipolarSet.add(key);
                        dipolarSet.contains(key);
                        // Every thread gets the lock for a key from the shared set and takes the
                        // read lock inside the write lock. A thread that could not take the read
                        // under its own write would block on itself and fail the deadlock check.
                        ReadWriteLock lock = (ReadWriteLock) locks.get(key);
                        try {
                            lock.writeLock().acquire();
                            lock.readLock().acquire();
                            lock.readLock().release();
                            lock.writeLock().release();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < threads.length; t++) {
            // Each thread gets up to 60 s, and one still alive after that is taken as deadlocked.
            threads[t].join(TimeUnit.SECONDS.toMillis(60));
            assertFalse("deadlocked", threads[t].isAlive());
        }
        assertEquals(300, dipolarMap.size());
        assertEquals(50, preferenceMap.size());
        assertEquals(50, dipolarSet.size());
        // The lock set returns the same lock object each time it is asked for the same key.
        assertSame(locks.get("k1"), locks.get("k1"));
    }

    @Test
    public void semaphoreAndQueueHandOffBetweenThreads() throws Exception {
        final Semaphore semaphore = new Semaphore();
        // The owner may ask again and is told yes, so ownership is now held twice.
        semaphore.getOwnership();
        assertTrue(semaphore.requestOwnership());
        // Starts as true so that a false can only come from the other thread's call. The join
        // below has no timeout, so it finishes only because that call returns instead of waiting.
        final AtomicBoolean otherGotIt = new AtomicBoolean(true);
        Thread other = new Thread() {
            public void run() {
                otherGotIt.set(semaphore.requestOwnership());
            }
        };
        other.start();
        other.join();
        assertFalse(otherGotIt.get());
        semaphore.returnOwnership();
        // Two returns match the two grants, and only after the second is this thread no longer the
        // owner.
        semaphore.returnOwnership();
        assertFalse(semaphore.isOwner());

        final Queue queue = new Queue();
        Thread producer = new Thread() {
            public void run() {
                queue.add("first");
                queue.add("second");
            }
        };
        producer.start();
        // remove() waits for the producer, and items come out in the order they were added.
        assertEquals("first", queue.remove());
        assertEquals("second", queue.remove(10000));
        // On an empty queue, a timed remove returns null once its 10 ms have run out.
        assertNull(queue.remove(10));
    }
}
