/*
 * Adds, shows, hides and removes child views of one ViewGroup, ignoring null views. Adding or
 * showing needs a view with no parent, and removing needs a view whose parent is this layout;
 * otherwise IllegalArgumentException is thrown.
 */
package com.evrotia.core.framework;

import android.view.View;
import android.view.ViewGroup;

public class ViewManager {
	private ViewGroup mLayout;

	public ViewManager(ViewGroup layout) {
		mLayout = layout;
	}

	public ViewGroup getRootView() {
		return mLayout;
	}

	public void addView(View view) throws IllegalArgumentException {
		if (view != null) {
			if (view.getParent() == null) {
				mLayout.addView(view);
			} else {
				throw new IllegalArgumentException("view has a parent!");
			}
		}
	}

	public void setVisiable(View view, int visiableSate) {
		if (view != null) {
			view.setVisibility(visiableSate);
		}
	}

	public void show(View view, int index) throws IllegalArgumentException {
		if (view != null) {
			if (view.getParent() == null) {
				// The index follows ViewGroup.addView, where -1 appends at the end.
				mLayout.addView(view, index);
			} else {
				throw new IllegalArgumentException("view has a parent!");
			}
		}
	}

	public void removeView(View ui) throws IllegalArgumentException {
		if (ui != null) {
			if (ui.getParent() != null && ui.getParent() == mLayout) {
				mLayout.removeView(ui);
			} else {
				throw new IllegalArgumentException("view parent is not valid!");
			}
		}
	}
}
