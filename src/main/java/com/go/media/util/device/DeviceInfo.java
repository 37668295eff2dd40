package com.go.media.util.device;

import android.content.Context;
import android.os.Build;

/**
 * Device checks.
 */
public class DeviceInfo {

	/**
	 * Meizu M9, which has its own icon sizes.
	 */
	public static boolean isM9() {
		return "M9".equalsIgnoreCase(Build.MODEL) || "meizu_m9".equalsIgnoreCase(Build.DEVICE);
	}

	/**
	 * Devices whose content width is the real display width.
	 */
	public static boolean isSpecialDevice(Context context) {
		return isM9();
	}

	/**
	 * Performance tier: 1 high, 2 middle, 3 low (heavy animations are skipped).
	 */
	public static int getLevel() {
		Runtime runtime = Runtime.getRuntime();
		int cores = runtime.availableProcessors();
		// Maximum heap in MB, because shifting by 20 divides by 1048576.
		long heapMb = runtime.maxMemory() >> 20;
		// A single core or a heap under 32 MB is enough on its own to make the tier low. For
		// example, 8 cores with 64 MB gives 2.
		if (cores <= 1 || heapMb < 32) {
			return 3;
		}
		if (cores < 4 || heapMb < 96) {
			return 2;
		}
		return 1;
	}
}
