/*
 * Makes Counter's inc and dec exclusive by running each under this object's monitor.
 */
package com.garderen.portal.util.concurrent;

public class SynchronizedCounter extends Counter
{

  public SynchronizedCounter()
  {
  }

  public synchronized int dec()
  {
    return super.dec();
  }

  public synchronized int inc()
  {
    return super.inc();
  }
}
