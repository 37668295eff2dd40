package com.go.media.util.graphics.effector.container;

/**
 * A grid of cells that an effect draws.
 */
public interface EffectContainer {

	/** Number of items. */
	int getCount();

	int getCellWidth();

	int getCellHeight();

	/**
	 * A page holds getRows() * getColumns() items. EffectController derives the page count from
	 * this product.
	 */
	int getRows();

	int getColumns();

	/** Asks for the next frame. */
	void requestScrollRedraw();
}
