/*
 * Process-wide registry that maps a long id to one EventListener, so dispatch can pass an event
 * type and data to whichever listener holds that id. The single instance is created lazily by
 * getInstance.
 */
package com.evrotia.media.apps.desks.appfunc.callbacks;

import java.util.ArrayList;
import java.util.HashMap;

public class CallbackRegistry {
	private static CallbackRegistry instance;

	private HashMap listeners = new HashMap();

	private ArrayList pending = new ArrayList();

	/**
	 * The first listener registered for an id keeps it until it unregisters itself; registering
	 * again under a held id is ignored rather than replacing the holder.
	 */
	public synchronized void register(long id, EventListener listener) {
		if (!listeners.containsKey(id))
			listeners.put(id, listener);
	}

	/**
	 * Frees the id for a later listener, if this listener holds it.
	 */
	public synchronized void unregister(long id, EventListener listener) {
		if (listeners.get(id) == listener)
			listeners.remove(id);
	}

	/**
	 * An id with no listener makes dispatch do nothing.
	 */
	public void dispatch(long id, int type, Object data) {
		EventListener listener = (EventListener) listeners.get(id);
		if (listener != null)
			listener.onEvent(type, data);
	}

	public static synchronized CallbackRegistry getInstance() {
		if (instance == null)
			instance = new CallbackRegistry();
		return instance;
	}
}
