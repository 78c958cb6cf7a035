/*
 * Blocking FIFO queue. Producers append under queueMutex and wake one waiter. Consumers take from
 * the head, waiting without limit, up to a timeout, or not at all.
 */
package com.garderen.portal.util.concurrent;

import java.util.LinkedList;

public class Queue
{

  public Queue()
  {
    queueMutex = new Object();
    queue = new LinkedList();
  }

  public void add(Object newObject)
  {
    synchronized(queueMutex)
    {
      queue.addLast(newObject);
      queueMutex.notify();
    }
  }

  public Object remove()
      throws InterruptedException
  {
    Object first;
    synchronized(queueMutex)
    {
      // The condition is rechecked after every wakeup, so a thread that finds the queue already
      // emptied waits again.
      for(; queue.size() == 0; queueMutex.wait());
      first = queue.removeFirst();
    }
    return first;
  }

  public Object remove(long timeout)
      throws InterruptedException
  {
    long deadline = System.currentTimeMillis() + timeout;
    synchronized(queueMutex)
    {
      do
      {
        if(queue.size() != 0)
          break;
        // The remaining time comes from a fixed deadline: with timeout 500, an empty wakeup at 200
        // ms waits about 300 ms more. A non-positive timeout on an empty queue returns null at
        // once.
        timeout = deadline - System.currentTimeMillis();
        if(timeout <= 0L)
        {
          return null;
        }
        queueMutex.wait(timeout);
      } while(true);
      return queue.removeFirst();
    }
  }

  public Object poll()
  {
    synchronized(queueMutex)
    {
      if(queue.size() == 0)
      {
        return null;
      }
      return queue.removeFirst();
    }
  }

  public void forceRemoval(Object object)
  {
    synchronized(queueMutex)
    {
      // Removes only the first element equal to object; an absent object is ignored.
      queue.remove(object);
    }
  }

  public int size()
  {
    return queue.size();
  }

  private Object queueMutex;
  private LinkedList queue;
}
