package com.garderen.portal.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An ordered set whose iterator runs from the oldest item to the newest. Adding an item that is
 * already present moves it to the tail, which is what makes the LRU strategies work.
 * All methods are synchronized, since contains and size are called outside the strategies' locks.
 */
class LinkedHashSet
{
	public LinkedHashSet()
	{
	}

	/**
	 * Appends the item at the tail, or moves it there if it is already present.
	 *
	 * @return true if the item was not present before
	 */
	public synchronized boolean add(Object item)
	{
		LinkedHashSetElement element = (LinkedHashSetElement) elements.get(item);
		boolean added = (element == null);

		if (added)
		{
			element = new LinkedHashSetElement(item);
			elements.put(item, element);
		}
		else
		{
			element.unlink();
		}
		// Before the sentinel head means at the tail of the ring.
		element.linkBefore(head);

		return added;
	}

	public synchronized void addAll(Collection items)
	{
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			add(i.next());
		}
	}

	/**
	 * @return true if the item was present
	 */
	public synchronized boolean remove(Object item)
	{
		LinkedHashSetElement element = (LinkedHashSetElement) elements.remove(item);

		if (element != null)
		{
			element.unlink();
		}

		return (element != null);
	}

	public synchronized boolean contains(Object item)
	{
		return elements.containsKey(item);
	}

	public synchronized int size()
	{
		return elements.size();
	}

	public synchronized void clear()
	{
		elements.clear();
		head.setPrevious(head);
		head.setNext(head);
	}

	/**
	 * The iterator walks the live list, oldest first, so callers hold their own lock while they
	 * iterate.
	 */
	public synchronized Iterator iterator()
	{
		return new LinkedHashSetIterator(head);
	}

	private LinkedHashSetElement head = new LinkedHashSetElement(null);

	private Map elements = new HashMap();
}
