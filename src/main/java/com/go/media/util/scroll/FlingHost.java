/*
 * View side of FlingScroller: takes scrollBy deltas, onScrolled reports and redraw requests, and
 * holds the scroller.
 */
package com.go.media.util.scroll;

public interface FlingHost {

	void onScrolled(int currentPostion, int lastPostion);

	void setFlingScroller(FlingScroller scroller);

	void invalidate();

	void scrollBy(int dx, int dy);

	int getScrollX();

	int getScrollY();

	FlingScroller getFlingScroller();

}
