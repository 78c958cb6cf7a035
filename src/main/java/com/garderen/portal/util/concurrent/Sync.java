package com.garderen.portal.util.concurrent;

/**
 * acquire may block and throw InterruptedException; release undoes one successful acquire.
 */
public interface Sync
{

  public abstract void acquire()
      throws InterruptedException;

  public abstract void release();
}
