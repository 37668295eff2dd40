/*
 * Callback for selection changes, given an all-selected flag and the Selectable involved.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

public interface SelectionChangeListener {

	public void onSelectionChanged(boolean isAll, Selectable selectable);
	
}
