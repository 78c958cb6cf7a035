/*
 * A node in a circular doubly linked list; LinkedHashSetIterator follows the next links from a
 * head node until it comes back to it.
 */
package com.garderen.portal.cache;

class LinkedHashSetElement
{
	public LinkedHashSetElement(Object item)
	{
		this.item = item;
		// A new node is a ring of one, so linking others around it needs no null checks.
		previous = this;
		next = this;
	}

	public Object getItem()
	{
		return item;
	}

	public LinkedHashSetElement getPrevious()
	{
		return previous;
	}

	public void setPrevious(LinkedHashSetElement previous)
	{
		this.previous = previous;
	}

	public LinkedHashSetElement getNext()
	{
		return next;
	}

	public void setNext(LinkedHashSetElement next)
	{
		this.next = next;
	}

	public void linkBefore(LinkedHashSetElement element)
	{
		setPrevious(element.getPrevious());
		setNext(element);
		// Reads the neighbour's old previous link before the last step overwrites it.
		element.getPrevious().setNext(this);
		element.setPrevious(this);
	}

	public void linkAfter(LinkedHashSetElement element)
	{
		setPrevious(element);
		setNext(element.getNext());
		element.getNext().setPrevious(this);
		element.setNext(this);
	}

	public void unlink()
	{
		getNext().setPrevious(getPrevious());
		// This node keeps its own links.
		getPrevious().setNext(getNext());
	}

	public String toString()
	{
		String result = null;

		if (getItem() != null)
		{
			result = getItem().toString();
		}

		return result;
	}

	private Object item;

	private LinkedHashSetElement previous;

	private LinkedHashSetElement next;
}
