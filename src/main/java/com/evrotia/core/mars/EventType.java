/*
 * Byte codes naming event kinds, matching the byte eventType parameter of
 * IComponentEventListener.onEventFired; the ten values run from 1 to 10 with no repeats.
 */
package com.evrotia.core.mars;

public interface EventType {
	public static final byte MOTIONEVENT = 1;

	public static final byte KEYEVENT = 2;

	public static final byte FOCUSEVENT = 3;

	public static final byte TRACKBALLEVENT = 4;

	public static final byte CLICKEVENT = 5;

	public static final byte LONGCLICKEVENT = 6;

	public static final byte HIDE_FOLDER = 7;

	public static final byte SHOW_EDITDIALOG = 8;

	public static final byte REMOVE_FOLDER = 9;

	public static final byte FOCUSEVENTPASS = 10;
}
