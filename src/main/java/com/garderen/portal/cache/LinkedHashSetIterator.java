/*
 * Walks a ring of LinkedHashSetElement nodes forward from a head node, without changing it.
 */
package com.garderen.portal.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;

class LinkedHashSetIterator implements Iterator
{
	
	public LinkedHashSetIterator(LinkedHashSetElement head)
	{
		this.head = head;
		current = head;
	}
	
	
	public boolean hasNext()
	{
		// The head's own item is never returned, and a head linked only to itself yields no items.
		return (current.getNext() != head);
	}
	
	
	public Object next()
	{
		Object result = null;
		
		if (hasNext())
		{
			current = current.getNext();
			result = current.getItem();
		}
		else
		{
			throw new NoSuchElementException("Read past end of list");
		}
			
		
		return result;
	}


	public void remove()
	{
		throw new UnsupportedOperationException("Cannot remove from a " + getClass().getName());
	}

	private LinkedHashSetElement head;
	
	private LinkedHashSetElement current;


}
