/*
 * A first-in, first-out list of objects with no locking of its own; AsyncMessageSendThread guards
 * it by synchronizing on the queue. pop returns null when the queue is empty, and set returns true
 * only when the replaced element was null.
 */
package com.evrotia.core.message;

import java.util.LinkedList;

/**
 * 队列，不保证线程安全
 */
public class Queue {

	protected LinkedList mList;
	
	public Queue() {
		mList = new LinkedList();
	}
	
	public boolean isEmpty() {
		return mList.isEmpty();
	}
	
	public Object pop() {
		Object ret = null;
		if (!isEmpty()) {
			ret = mList.remove(0);
		}
		return ret;
	}
	
	public int size() {
		return mList.size();
	}
	
	public boolean add(Object elem) {
		return mList.add(elem);
	}

	public boolean set(int index, Object elem) {
		return null == mList.set(index, elem);
	}

	public void clear() {
		mList.clear();
	}
}
