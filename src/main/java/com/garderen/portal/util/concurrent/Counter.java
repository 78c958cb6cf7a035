package com.garderen.portal.util.concurrent;

/**
 * A plain int counter. inc and dec return the new value. Not synchronized itself;
 * SynchronizedCounter serializes inc and dec.
 */
public class Counter
{
  /**
   * Volatile, so value() sees the latest count from any thread.
   */
  private volatile int value;

  public Counter()
  {
  }

  public int inc()
  {
    return ++value;
  }

  public int dec()
  {
    return --value;
  }

  public int value()
  {
    return value;
  }
}
