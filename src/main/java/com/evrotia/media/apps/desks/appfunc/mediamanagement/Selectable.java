package com.evrotia.media.apps.desks.appfunc.mediamanagement;

/**
 * An item that can be marked selected in select mode.
 */
public interface Selectable {
	public boolean isSelected();
	public void setItemSelected(boolean selected);
}
