package com.go.media.util;

import android.text.format.DateUtils;

/**
 * Formats play durations.
 */
public class TimeFormatter {

	/**
	 * A duration in ms as "MM:SS", or "H:MM:SS" from one hour on.
	 */
	public static String formatDuration(long ms) {
		// The sub-second remainder is dropped, so 59999 ms shows as 00:59.
		return DateUtils.formatElapsedTime(ms / 1000);
	}
}
