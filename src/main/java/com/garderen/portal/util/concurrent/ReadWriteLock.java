package com.garderen.portal.util.concurrent;

/**
 * Gives the paired read and write Sync objects of one lock.
 */
public interface ReadWriteLock
{

  public abstract Sync readLock();

  public abstract Sync writeLock();
}
