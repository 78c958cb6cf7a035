/*
 * Hands out a read-side Sync and a write-side Sync for one shared lock.
 */
package com.garderen.portal.util.concurrent;

public interface ReadWriteLock
{

  public Sync readLock();

  public Sync writeLock();
}
