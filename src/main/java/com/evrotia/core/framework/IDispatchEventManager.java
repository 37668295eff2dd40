/*
 * Event dispatcher that also accepts handler registration and supports cleanup.
 */
package com.evrotia.core.framework;

public interface IDispatchEventManager extends ICleanable, IDispatchEventHandler {
	public boolean registDispatchEvent(IDispatchEventHandler handler);
	public boolean unRegistDispatchEvent(IDispatchEventHandler handler);
}
