package com.garderen.portal.util.concurrent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A thread-safe map that accepts null values. keySet and entrySet return copies, so they can be
 * iterated while other threads write.
 */
public class ConcurrentHashMap
{
  private final Map map = new HashMap();

  public ConcurrentHashMap()
  {
  }

  public synchronized Object get(Object key)
  {
    return map.get(key);
  }

  /**
   * @return the previous value, or null if there was none
   */
  public synchronized Object put(Object key, Object value)
  {
    return map.put(key, value);
  }

  /**
   * Puts the value only when the key is absent.
   * @return the value already mapped, or null if the value was put
   */
  public synchronized Object putIfAbsent(Object key, Object value)
  {
    if (map.containsKey(key))
      return map.get(key);
    map.put(key, value);
    return null;
  }

  public synchronized Object remove(Object key)
  {
    return map.remove(key);
  }

  public synchronized boolean containsKey(Object key)
  {
    return map.containsKey(key);
  }

  public synchronized void clear()
  {
    map.clear();
  }

  public synchronized Set keySet()
  {
    return new HashSet(map.keySet());
  }

  public synchronized Set entrySet()
  {
    return new HashMap(map).entrySet();
  }
}
