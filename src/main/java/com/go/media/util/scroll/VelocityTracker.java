package com.go.media.util.scroll;

import android.view.MotionEvent;

/**
 * A reusable velocity tracker: wraps the platform tracker, which has no public constructor.
 */
public class VelocityTracker {
	/**
	 * Obtained once per instance; clear() resets it between gestures.
	 */
	private final android.view.VelocityTracker tracker = android.view.VelocityTracker.obtain();

	public void clear() {
		tracker.clear();
	}

	public void addMovement(MotionEvent event) {
		tracker.addMovement(event);
	}

	/**
	 * Units of 1000 give pixels per second, capped at maxVelocity.
	 */
	public void computeCurrentVelocity(int units, float maxVelocity) {
		tracker.computeCurrentVelocity(units, maxVelocity);
	}

	public float getXVelocity() {
		return tracker.getXVelocity();
	}

	public float getYVelocity() {
		return tracker.getYVelocity();
	}
}
