/*
 * Callback for a click on one custom component.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.XComponent;

public interface  OnComponentClickListener {
	void onComponentClick(XComponent component);
}
