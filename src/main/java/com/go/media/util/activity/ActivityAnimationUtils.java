package com.go.media.util.activity;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Activity-wide animation hooks, used when an animation has no callback of its own: counts the
 * animations running on each activity.
 */
public class ActivityAnimationUtils {
	/**
	 * Weak keys let an activity be collected even if its animations never reported finishing.
	 */
	private static final WeakHashMap<Activity, Integer> sRunning = new WeakHashMap<Activity, Integer>();

	public static synchronized void onAnimationStart(Activity activity) {
		Integer count = sRunning.get(activity);
		sRunning.put(activity, count == null ? 1 : count + 1);
	}

	public static synchronized void onAnimationFinish(Activity activity) {
		Integer count = sRunning.get(activity);
		// An extra finish removes the entry instead of taking the count below zero.
		if (count == null || count <= 1) {
			sRunning.remove(activity);
		} else {
			sRunning.put(activity, count - 1);
		}
	}
}
