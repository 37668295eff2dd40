/*
 * Fans key callbacks out to the registered KeyEvent.Callback handlers and reports whether any of
 * them handled the event. Handlers are added once each by registKey, removed by unRegistKey and
 * all dropped by cleanup. onKeyDown walks the list from last registered to first, while the other
 * three callbacks walk it from first to last, and a handler returning true does not stop the walk.
 */
package com.evrotia.core.framework;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyManager implements KeyEvent.Callback, ICleanable, IKeyManager {
	private List mHandlers;

	public KeyManager() {
		mHandlers = new ArrayList();
	}

	/**
	 * Returns false and adds nothing when the handler is already registered.
	 */
	public boolean registKey(KeyEvent.Callback handler) {
		if (mHandlers != null) {
			if (!mHandlers.contains(handler)) {
				return mHandlers.add(handler);
			}
		}
		return false;
	}

	public boolean unRegistKey(KeyEvent.Callback handler) {
		return mHandlers.remove(handler);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		KeyEvent.Callback listener = null;
		for (int i = mHandlers.size() - 1; i >= 0; i--) {
			try {
				listener = (KeyEvent.Callback) mHandlers.get(i);
				if (listener != null) {
					// OR-ing keeps the walk going: with A then B registered, B runs first, and if
					// B returns true and A false, both run and true is returned.
					ret |= listener.onKeyDown(keyCode, event);
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Size is read once, so if a handler removes entries during the walk, get can throw; the
		// error is printed and the walk goes on.
		int size = mHandlers.size();
		KeyEvent.Callback listener = null;
		for (int i = 0; i < size; i++) {
			try {
				listener = (KeyEvent.Callback) mHandlers.get(i);
				ret |= listener.onKeyUp(keyCode, event);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean ret = false;
		int size = mHandlers.size();
		KeyEvent.Callback listener = null;
		for (int i = 0; i < size; i++) {
			try {
				listener = (KeyEvent.Callback) mHandlers.get(i);
				ret |= listener.onKeyLongPress(keyCode, event);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		boolean ret = false;
		int size = mHandlers.size();
		KeyEvent.Callback listener = null;
		for (int i = 0; i < size; i++) {
			try {
				listener = (KeyEvent.Callback) mHandlers.get(i);
				ret |= listener.onKeyMultiple(keyCode, repeatCount, event);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void cleanup() {
		mHandlers.clear();
	}
}
