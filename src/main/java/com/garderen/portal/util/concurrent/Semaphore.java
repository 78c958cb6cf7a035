/*
 * Reentrant ownership lock, held by one thread at a time with a count of nested acquires.
 * requestOwnership makes one non-blocking attempt: it stakes a claim through primary and then
 * secondary, rechecks after each step, backs off on conflict, then confirms and records owner
 * under mutex. getOwnership retries that attempt until it succeeds. When a proof object is
 * supplied, releases and ownership checks go by that object's identity instead of the calling
 * thread.
 */
package com.garderen.portal.util.concurrent;

public class Semaphore
{

  public Semaphore(Object proof)
  {
    mutex = new Object();
    count = 0;
    this.proof = proof;
  }

  public Semaphore()
  {
    mutex = new Object();
    count = 0;
    proof = null;
  }

  public boolean requestOwnership()
  {
    Thread me = Thread.currentThread();
    // A repeat request by the current owner only raises count, and each one needs a matching
    // returnOwnership.
    if(owner == me)
    {
      synchronized(mutex)
      {
        count++;
      }
      return true;
    }
    if(owner != null || secondary != null || primary != null)
      return false;
    primary = me;
    if(owner != null || secondary != null || primary != me)
    {
      primary = null;
      return false;
    }
    secondary = me;
    if(owner != null || secondary != me || primary != me)
    {
      primary = null;
      secondary = null;
      return false;
    }
    synchronized(mutex)
    {
      // Final check under mutex: only a thread that still finds owner null here takes ownership.
      if(owner != null)
      {
        return false;
      }
      owner = me;
      secondary = me;
      primary = me;
      count++;
    }
    return true;
  }

  public void getOwnership()
  {
    boolean isOwner = false;
    int numTries = 0;
    // Each round makes two attempts. After a failed round the thread yields in rounds 1 to 9, then
    // sleeps 10 ms per round from round 10 on; an interrupted sleep becomes a RuntimeException.
    do
    {
      if(isOwner)
        break;
      isOwner = requestOwnership();
      if(!isOwner)
        isOwner = requestOwnership();
      if(!isOwner)
        if(++numTries < 10)
          Thread.yield();
        else
          try
          {
            Thread.sleep(10L);
          }
          catch(InterruptedException ie)
          {
            String msg = "Thread was interrupted while waiting on semaphore";
            throw new RuntimeException(msg);
          }
    } while(true);
  }

  public void returnOwnership()
  {
    Thread me = Thread.currentThread();
    // With a proof set, thread-based release is refused, and callers must use
    // returnOwnership(Object).
    if(proof != null)
      throw new IllegalStateException("This semephore requires proof of ownership.");
    if(me != owner)
      throw new IllegalStateException("Current thread does not own this semephore.");
    synchronized(mutex)
    {
      count--;
      // Ownership clears only when count falls back to 0, for example after two requests and two
      // returns.
      if(count == 0)
      {
        primary = null;
        secondary = null;
        owner = null;
      }
    }
  }

  public void returnOwnership(Object evidence)
  {
    if(proof == null)
    {
      returnOwnership();
    } else
    {
      // Compares only the identity of the proof object, not the calling thread.
      if(proof != evidence)
        throw new IllegalStateException("Proof of ownership provided does not match internal proof.");
      synchronized(mutex)
      {
        count--;
        if(count == 0)
        {
          primary = null;
          secondary = null;
          owner = null;
        }
      }
    }
  }

  public boolean isOwner()
  {
    Thread me = Thread.currentThread();
    // With a proof set, thread identity never counts as ownership.
    if(proof != null)
      return false;
    else
      return me == owner;
  }

  public boolean isOwner(Object evidence)
  {
    if(proof == null)
      return isOwner();
    else
      return evidence == proof;
  }

  private Object mutex;
  private Thread primary;
  private Thread secondary;
  private Thread owner;
  private Object proof;
  private int count;
}
