/*
 * Writer-preference read-write lock whose two sides are built as a linked pair: the read-side sync
 * is constructed around the write-side sync instance. Every caller of readLock and writeLock
 * receives these same two objects.
 */
package com.garderen.portal.util.concurrent;

import com.garderen.portal.util.concurrent.internal.AbstractSync;
import com.garderen.portal.util.concurrent.internal.ReentrantMultiAccessSync;
import com.garderen.portal.util.concurrent.internal.ReentrantSingleAccessDominantSync;

public class ReentrantWriterPreferenceReadWriteLock extends WriterPreferenceReadWriteLock
{
  private AbstractSync readLock;
  private AbstractSync writeLock;

  public ReentrantWriterPreferenceReadWriteLock()
  {
    writeLock = new ReentrantSingleAccessDominantSync();
    readLock = new ReentrantMultiAccessSync(writeLock);
  }

  public Sync readLock()
  {
    return readLock;
  }

  public Sync writeLock()
  {
    return writeLock;
  }
}
