/*
 * A Map built on two backing maps. Readers use the external one without locking. Each write, under
 * the write lock, changes the internal map, swaps the two, then repeats the change on the map that
 * has just become internal, so both hold the same entries again. swap bumps changeCount around
 * every exchange; lock-free reads note the count, read, and retry until it stays unchanged across
 * the read. values copies under the read lock instead, and acquireReadLock and releaseReadLock let
 * callers hold that lock across several calls.
 */
package com.garderen.portal.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DipolarMap
    implements Map
{

  /**
   * Both maps should start with equal contents, because writes replay each change on both and
   * never copy one map into the other.
   */
  public DipolarMap(Map internalBacking, Map externalBacking)
  {
    changeCount = 0;
    lock = new WriterPreferenceReadWriteLock();
    internal = internalBacking;
    external = externalBacking;
  }

  public Object put(Object key, Object value)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.put(key, value);
        swap();
        // The second put hits the map that was visible before the swap, so it returns the value
        // mapped before this call.
        return internal.put(key, value);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      // Interrupted before the lock was taken: nothing changed, the method returns null and the
      // thread stays interrupted.
      Thread.currentThread().interrupt();
      return null;
    }
  }

  /**
   * A key mapped to null counts as absent; if the wait for the lock is interrupted, null is
   * returned with nothing changed.
   */
  public Object putIfNotContained(Object key, Object value)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        Object previous = internal.get(key);
        if(previous != null)
        {
          // An existing non-null value wins and is returned, with no swap.
          return previous;
        }
        internal.put(key, value);
        swap();
        internal.put(key, value);
        // Returns the value just stored, not a previous one.
        return value;
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return null;
    }
  }

  public Object remove(Object key)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.remove(key);
        swap();
        // The second remove runs on the previously visible map, so it returns what key held before
        // this call.
        return internal.remove(key);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  public Set keySet()
  {
    // Lock-free, unmodifiable view of whichever map is external right now; the view stays tied to
    // that map object, which the next write swaps to the hidden side and changes first.
    return Collections.unmodifiableSet(external.keySet());
  }

  public void clear()
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.clear();
        swap();
        internal.clear();
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie) { Thread.currentThread().interrupt(); }
  }

  public Collection values()
  {
    // The capacity is only a size hint, read without the lock; the copy itself is made under the
    // read lock and returned as a list that later swaps cannot change.
    List c = new ArrayList(external.size());
    try
    {
      acquireReadLock();
      try
      {
        c.addAll(external.values());
      }
      finally
      {
        releaseReadLock();
      }
    }
    catch(InterruptedException ie) { Thread.currentThread().interrupt(); }
    return Collections.unmodifiableCollection(c);
  }

  public boolean containsKey(Object key)
  {
    // change starts at -1, a value changeCount never takes (it starts at 0 and wraps to 1), so the
    // body always runs once; the loop repeats until a read finishes with changeCount unchanged.
    int change = -1;
    boolean retVal = false;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.containsKey(key);
    } while(true);
    return retVal;
  }

  public int size()
  {
    // A single unlocked read of the current external map, with no retry loop.
    return external.size();
  }

  public Set entrySet()
  {
    return Collections.unmodifiableSet(external.entrySet());
  }

  public boolean containsValue(Object obj)
  {
    int change = -1;
    boolean retVal = false;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.containsValue(obj);
    } while(true);
    return retVal;
  }

  public void putAll(Map t)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.putAll(t);
        swap();
        internal.putAll(t);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie) { Thread.currentThread().interrupt(); }
  }

  public boolean isEmpty()
  {
    return external.isEmpty();
  }

  public Object get(Object key)
  {
    // Same retry-until-stable read as containsKey.
    int change = -1;
    Object retVal = null;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.get(key);
    } while(true);
    return retVal;
  }

  public boolean equals(Object o)
  {
    int change = -1;
    boolean retVal = false;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.equals(o);
    } while(true);
    return retVal;
  }

  public int hashCode()
  {
    int change = -1;
    int retVal = 0;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.hashCode();
    } while(true);
    return retVal;
  }

  /**
   * Exposes the read side of the lock whose write side every mutator here acquires; each call must
   * be paired with releaseReadLock, typically in a finally block.
   */
  public void acquireReadLock()
      throws InterruptedException
  {
    lock.readLock().acquire();
  }

  public void releaseReadLock()
  {
    lock.readLock().release();
  }

  // exchanges the hidden and visible maps; readers retry while changeCount moves
  private void swap()
  {
    Map temp = external;
    // Incrementing both before and after the reassignment means a reader that overlaps the
    // exchange sees a different count.
    changeCount++;
    external = internal;
    changeCount++;
    // The counter wraps to 1, never to -1, so the readers' -1 sentinel stays out of reach.
    if(changeCount > 1000)
      changeCount = 1;
    internal = temp;
  }

  /**
   * volatile so lock-free readers see the latest swap and counter without synchronizing.
   */
  private volatile Map external;
  private volatile Map internal;
  private WriterPreferenceReadWriteLock lock;
  private volatile int changeCount;
}
