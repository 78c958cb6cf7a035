/*
 * A Set built on two backing sets. Mutators take the write lock, apply the change to the internal
 * set, swap it into view, then apply the same change to the set just swapped out, so both end with
 * the same elements. Readers use the external set without locking. Most of them note changeCount,
 * read, and repeat while it moves, since swap increments it around each exchange. acquireReadLock
 * and releaseReadLock give callers the read side of the lock.
 */
package com.garderen.portal.util.concurrent;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class DipolarSet
    implements Set
{

  /**
   * Both sets should start with equal contents, since each change is replayed on both and never
   * copied across.
   */
  public DipolarSet(Set internalBacking, Set externalBacking)
  {
    changeCount = 0;
    lock = new WriterPreferenceReadWriteLock();
    internal = internalBacking;
    external = externalBacking;
  }

  public boolean add(Object key)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.add(key);
        swap();
        // The second add runs on the set visible before this call, so it returns true only if key
        // was absent before; an interrupted wait for the lock returns false with nothing changed.
        return internal.add(key);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return false;
    }
  }

  public boolean addAll(Collection c)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.addAll(c);
        swap();
        // The result comes from the previously visible set, so it is true only if c held an
        // element not already present.
        return internal.addAll(c);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return false;
    }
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

  public boolean contains(Object obj)
  {
    int change = -1;
    // change starts at -1, which changeCount never reaches, so the body runs at least once; the
    // loop repeats while a swap moves the counter during the read.
    boolean retVal = false;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.contains(obj);
    } while(true);
    return retVal;
  }

  public boolean containsAll(Collection c)
  {
    int change = -1;
    boolean retVal = false;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = external.containsAll(c);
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

  public boolean isEmpty()
  {
    return external.isEmpty();
  }

  public Iterator iterator()
  {
    int change = -1;
    // The empty-set iterator is only a placeholder that the first pass of the loop replaces; the
    // returned iterator walks the external set object directly, and a later swap hands that object
    // to writers.
    Iterator retVal = Collections.EMPTY_SET.iterator();
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      retVal = Collections.unmodifiableSet(external).iterator();
    } while(true);
    return retVal;
  }

  public boolean remove(Object key)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.remove(key);
        swap();
        // Returns true only if key was in the previously visible set.
        return internal.remove(key);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return false;
    }
  }

  public boolean removeAll(Collection c)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.removeAll(c);
        swap();
        // Reports whether the previously visible set lost any element of c.
        return internal.removeAll(c);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return false;
    }
  }

  public boolean retainAll(Collection c)
  {
    try
    {
      Sync lockObj = lock.writeLock();
      lockObj.acquire();
      try
      {
        internal.retainAll(c);
        swap();
        // Reports whether the previously visible set held any element outside c.
        return internal.retainAll(c);
      }
      finally
      {
        lockObj.release();
      }
    }
    catch(InterruptedException ie)
    {
      return false;
    }
  }

  public int size()
  {
    // A single unlocked read with no retry loop.
    return external.size();
  }

  public Object[] toArray()
  {
    int change = -1;
    Object retVal[] = null;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      // Each retry builds a fresh array.
      retVal = external.toArray();
    } while(true);
    return retVal;
  }

  public Object[] toArray(Object a[])
  {
    int change = -1;
    Object retVal[] = null;
    do
    {
      if(change == changeCount)
        break;
      change = changeCount;
      // When a is large enough the elements are written into it, and a retry overwrites it again.
      retVal = external.toArray(a);
    } while(true);
    return retVal;
  }

  public void acquireReadLock()
      throws InterruptedException
  {
    lock.readLock().acquire();
  }

  public void releaseReadLock()
  {
    lock.readLock().release();
  }

  // exchanges the hidden and visible sets; readers retry while changeCount moves
  private void swap()
  {
    Set temp = external;
    // Incrementing around the reassignment lets overlapping readers detect the swap; past 1000 the
    // count wraps to 1, never to the -1 sentinel.
    changeCount++;
    external = internal;
    changeCount++;
    if(changeCount > 1000)
      changeCount = 1;
    internal = temp;
  }

  /**
   * volatile so lock-free readers see each swap and counter change.
   */
  private volatile Set external;
  private volatile Set internal;
  private WriterPreferenceReadWriteLock lock;
  private volatile int changeCount;
}
