/*
 * Callback fired with the component that was clicked.
 */
package com.evrotia.media.apps.appicon;

import com.evrotia.core.mars.XComponent;

public interface ComponentClickListener {

	public void onClick(XComponent component);

}
