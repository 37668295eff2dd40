package com.go.media.util.graphics.effector.screen;

import android.graphics.Canvas;

import com.go.media.util.graphics.effector.container.EffectContainer;
import com.go.media.util.scroll.PagerScroller;

/**
 * A paged grid: the effects of an EffectController draw its pages.
 */
public interface ScreenContainer extends EffectContainer {

	/** Draws page pageIndex with its top left corner at the canvas origin. */
	void drawScreen(Canvas canvas, int pageIndex);

	/** Draws page pageIndex like drawScreen, every item with the given alpha. */
	void drawStyledScreen(Canvas canvas, int pageIndex, int alpha);

	/** Left of the first column within a page. */
	int getGridLeft();

	/** Top of the first row within a page. */
	int getGridTop();

	/** A page scroll animation starts. */
	void onScrollStart();

	/** A page scroll has come to rest. */
	void onScrollFinish();

	/**
	 * EffectController.attach reads this to follow a container whose scroller was replaced.
	 */
	PagerScroller getPagerScroller();

	void setPagerScroller(PagerScroller scroller);
}
