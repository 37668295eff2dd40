/*
 * Broadcasts touch, key and trackball events to the registered handlers in registration order, and
 * returns true if any handler reported the event as consumed. Registration ignores null and
 * duplicates, and cleanup drops every handler.
 */
package com.evrotia.core.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 *	事件分发管理器
 * 
 */
public class DispatchEventManager implements ICleanable, IDispatchEventManager {

	private List mHandlers; // 存放IDispatchEventHandler

	public DispatchEventManager() {
		mHandlers = new ArrayList();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		int size = mHandlers.size();
		for (int i = 0; i < size; i++) {
			IDispatchEventHandler handler = (IDispatchEventHandler) mHandlers.get(i);
			// There is no short-circuit: every handler sees the event even after an earlier one
			// returns true, because |= evaluates both sides.
			ret |= handler.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		boolean ret = false;
		int size = mHandlers.size();
		for (int i = 0; i < size; i++) {
			IDispatchEventHandler handler = (IDispatchEventHandler) mHandlers.get(i);
			ret |= handler.dispatchTrackballEvent(event);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = false;
		int size = mHandlers.size();
		for (int i = 0; i < size; i++) {
			IDispatchEventHandler handler = (IDispatchEventHandler) mHandlers.get(i);
			ret |= handler.dispatchTouchEvent(event);
		}
		return ret;
	}

	@Override
	public boolean registDispatchEvent(IDispatchEventHandler handler) {
		boolean ret = false;
		// contains uses equals, so a handler equal to one already registered is rejected and the
		// call returns false.
		if (handler != null && !mHandlers.contains(handler)) {
			ret = mHandlers.add(handler);
		}
		return ret;
	}

	@Override
	public boolean unRegistDispatchEvent(IDispatchEventHandler handler) {
		// Returns false when the handler was not registered.
		return mHandlers.remove(handler);
	}

	@Override
	public void cleanup() {
		mHandlers.clear();
	}
}
