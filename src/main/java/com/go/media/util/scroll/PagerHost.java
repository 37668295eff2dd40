/*
 * View side of PagerScroller: applies scrollBy deltas, reads offsets, redraws, hears page, target,
 * drag and animation changes, and holds the scroller.
 */
package com.go.media.util.scroll;

public interface PagerHost {

	void onPageChanged(int currentPage, int lastPosition);

	void onScrolled(int currentPostion, int lastPostion);

	void onTargetChanged(int targetPage);

	void onDragStart();

	void onAnimationStart();

	void setPagerScroller(PagerScroller scroller);

	PagerScroller getPagerScroller();

	void lockScroll();

	void invalidate();

	void scrollBy(int dx, int dy);

	int getScrollX();

	int getScrollY();
}
