package com.go.media.util.scroll;

import android.content.Context;

/**
 * Loop-mode pager: no edge resistance, the pages before the first and after the last are the
 * last and the first, and the position wraps back into range when an animation ends.
 */
public class OvershootPagerScroller extends PagerScroller {

	public OvershootPagerScroller(Context context, PagerHost host) {
		super(context, host);
		overshoot = true;
	}

	@Override
	protected int clampScroll(int scroll) {
		return scroll;
	}

	@Override
	protected int clampPage(int page) {
		return Math.max(-1, Math.min(page, pageCount));
	}

	@Override
	protected boolean animateToPage(int targetPage, int duration) {
		return animateTo(targetPage, duration, defaultInterpolator);
	}

	@Override
	protected int getPageAt(int pos) {
		// floor, so positions left of page 0 give page -1
		return (int) Math.floor((pageSize / 2 + pos) / (float) pageSize);
	}

	/**
	 * There is no edge bounce in loop mode, so the scroll end is always reported.
	 */
	@Override
	public boolean isPreviousOutOfBounds() {
		return false;
	}

	@Override
	protected void updateAnimation(float timePosition) {
		if (isDone() && pageCount > 0 && (targetPage < 0 || targetPage >= pageCount)) {
			// land on the same page inside the range
			int shift = targetPage < 0 ? pageEndOffset : -pageEndOffset;
			targetPage = targetPage < 0 ? targetPage + pageCount : targetPage - pageCount;
			startPos += shift;
			endPos += shift;
		}
		super.updateAnimation(timePosition);
	}
}
