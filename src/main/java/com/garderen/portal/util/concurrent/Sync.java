/*
 * Lock contract: acquire may block and can be interrupted; release frees it.
 */
package com.garderen.portal.util.concurrent;

public interface Sync
{

  public void acquire()
      throws InterruptedException;

  public void release();
}
