package com.go.media.util.scroll;

import android.content.Context;

/**
 * Loop-mode vertical scroller: past either end it can scroll on to the copy of the other end,
 * and then jumps to that end.
 */
public class OvershootFlingScroller extends FlingScroller {
	private boolean wrapping;
	private int wrapTarget;

	public OvershootFlingScroller(Context context, FlingHost host) {
		super(context, host);
		overshoot = true;
	}

	/**
	 * Scrolls by d; at the end the list jumps to the top (d > 0) or to the bottom (d < 0).
	 */
	public void scrollByDistance(int d) {
		// The duration grows with the log of the distance.
		recordDistance(scrollPos, d, (int) (splineFactor * Math.log(Math.abs(d))));
		// Set after recordDistance, because the override clears it.
		wrapping = true;
		wrapTarget = d > 0 ? 0 : getMaxScroll();
	}

	@Override
	protected void recordDistance(int startPos, int distance, int duration) {
		// Any newly started animation cancels a pending wrap.
		wrapping = false;
		super.recordDistance(startPos, distance, duration);
	}

	@Override
	protected void updateAnimation(float f) {
		if (!wrapping) {
			super.updateAnimation(f);
			return;
		}
		if (isDone()) {
			wrapping = false;
			snapScrollTo(wrapTarget);
		} else {
			// Wrapped scrolls follow the overscroll curve instead of the fling's own.
			setScrollPosition(startPos + Math.round(distance * OVERSCROLL_INTERPOLATOR.getInterpolation(f)));
		}
	}

	@Override
	public void finishAnimation() {
		// Read before super, which sets state to 0.
		boolean wrap = wrapping && (state == 1 || state == 3);
		super.finishAnimation();
		if (wrap) {
			unwrap();
		}
	}

	@Override
	protected void beginDrag() {
		if (wrapping) {
			unwrap();
		}
		super.beginDrag();
	}

	/* the same view at the wrapped end */
	private void unwrap() {
		wrapping = false;
		// Keeps the offset from the animation end. For example, scrollPos 950, endPos 1000 and
		// wrapTarget 0 give -50.
		snapScrollTo(scrollPos - endPos + wrapTarget);
	}
}
