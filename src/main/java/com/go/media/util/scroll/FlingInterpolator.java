package com.go.media.util.scroll;

import android.view.animation.Interpolator;

/**
 * Constant deceleration, as a fling under friction: starts at full speed, stops at 1 without
 * overshoot.
 */
public class FlingInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float left = 1.0f - input;
		// Computes 1 - (1 - t)^2, so t = 0.5 gives 0.75, with slope 2 at the start and 0 at the
		// end.
		return 1.0f - left * left;
	}
}
