package com.go.media.util.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Display metrics shared by the drawing code, filled by update(Context).
 */
public class DisplayUtil {
	public static float density = 1.0f;
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
	/** The device's own density, -1 until update has run. */
	public static int defaultDensityDpi = -1;
	public static int screenWidth;

	public static void update(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		densityDpi = metrics.densityDpi;
		// DENSITY_DEVICE_STABLE needs API 24 and ignores the user's display size setting.
		defaultDensityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
		screenWidth = metrics.widthPixels;
	}

	public static int dipToPx(float dip) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 10 dip at density 1.5 gives 15, and 1 dip at 1.75 gives 2.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Width of the whole display, system bars included.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(metrics);
		return metrics.widthPixels;
	}
}
