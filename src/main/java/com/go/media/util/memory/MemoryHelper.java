package com.go.media.util.memory;

import android.content.Context;

/**
 * Frees memory after heavy work such as animations.
 */
public class MemoryHelper {

	/**
	 * Asks for a garbage collection when more than three quarters of the heap is in use.
	 */
	public static void release(Context context) {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		// Example: a 256 MB heap limit gives a 192 MB threshold.
		if (used > runtime.maxMemory() / 4 * 3) {
			System.gc();
		}
	}
}
