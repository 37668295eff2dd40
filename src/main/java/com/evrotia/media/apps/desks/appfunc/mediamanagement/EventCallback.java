/*
 * Declares one callback that takes an untyped, variable-length argument list.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

public interface EventCallback {
	public void handleEvent(final Object... args);
}
