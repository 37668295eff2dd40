/*
 * Declares a receiver with separate untyped entry points for events and commands.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

public interface EventSink {
	public void handleEvent(Object... args);
	public void handleCommand(Object... args);
}
