/*
 * Receives an XComponent's event with its byte type, code and parameter.
 */
package com.evrotia.core.mars;

public interface IComponentEventListener {
	public boolean onEventFired(XComponent sender, byte eventType,
			Object event, int code, Object param);
}
