package com.go.media.util.graphics.effector.vertical;

import android.graphics.Canvas;

import com.go.media.util.graphics.effector.container.EffectContainer;
import com.go.media.util.scroll.FlingScroller;

/**
 * A vertically scrolled grid drawn by a VerticalEffect.
 */
public interface VerticalContainer extends EffectContainer {

	/**
	 * Draws the rows within [start, end) of the content, in content coordinates. direction 0
	 * draws only the loop copy above the top, 2 only the one below the end, 1 both.
	 */
	void drawVertical(Canvas canvas, int start, int end, int direction);

	/**
	 * The scroller that moves this grid. A replacement is handed over with setFlingScroller.
	 */
	FlingScroller getFlingScroller();

	void setFlingScroller(FlingScroller scroller);
}
