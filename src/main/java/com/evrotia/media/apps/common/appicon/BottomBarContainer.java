package com.evrotia.media.apps.common.appicon;

import android.app.Activity;

import com.evrotia.core.mars.XPanel;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

/**
 * Holds the bars of the current media mode: the primary bar (home, browse, add, player) and the
 * secondary bar (edit or hide) that slides in over it. Both fill the container; a hidden
 * secondary bar waits just past the bottom (portrait) or right (landscape) edge.
 */
public class BottomBarContainer extends XPanel {
	private ActionBarPanel primaryBar;
	private ActionBarPanel secondaryBar;
	private boolean secondaryShown;

	public BottomBarContainer(Activity activity, int id, int x, int y, int width, int height) {
		super(id, x, y, width, height);
		setLayout(null);
		// The hidden secondary bar lies outside the container and must not be drawn.
		setClipMode(true);
	}

	public void setPrimaryBar(ActionBarPanel bar) {
		if (bar != primaryBar) {
			primaryBar = bar;
			attachBars();
		}
	}

	public void setSecondaryBar(ActionBarPanel bar) {
		if (bar != secondaryBar) {
			secondaryBar = bar;
			// A new secondary bar always starts hidden, whatever the old one showed.
			secondaryShown = false;
			attachBars();
		}
	}

	public ActionBarPanel getPrimaryBar() {
		return primaryBar;
	}

	public ActionBarPanel getSecondaryBar() {
		return secondaryBar;
	}

	public void showSecondaryBar(boolean animate) {
		// The flag is set even with no bar, but setSecondaryBar resets it, so a bar given later
		// still starts hidden.
		secondaryShown = true;
		if (secondaryBar != null) {
			moveBar(secondaryBar, 0, 0, animate);
		}
	}

	public void hideSecondaryBar(boolean animate) {
		secondaryShown = false;
		if (secondaryBar != null) {
			moveBar(secondaryBar, hiddenX(), hiddenY(), animate);
		}
	}

	/**
	 * Lets both bars reload their theme drawables and lays them out again, with the secondary
	 * bar hidden.
	 */
	public void refreshBars() {
		secondaryShown = false;
		if (primaryBar != null) {
			primaryBar.applyTitle(null);
		}
		if (secondaryBar != null) {
			secondaryBar.applyTitle(null);
		}
		attachBars();
		requestLayout();
	}

	// The secondary bar is added last so it is drawn and touched above the primary bar.
	private void attachBars() {
		// Removing everything first lets the bars be added back in a fixed order, secondary last.
		removeAllComponent();
		if (primaryBar != null) {
			addComponent(primaryBar);
		}
		if (secondaryBar != null) {
			addComponent(secondaryBar);
			if (!secondaryShown) {
				moveBar(secondaryBar, hiddenX(), hiddenY(), false);
			}
		}
	}

	private void moveBar(ActionBarPanel bar, int x, int y, boolean animate) {
		if (animate) {
			bar.moveTo(x, y);
		} else {
			// Any slide in progress is stopped first, so it cannot carry the bar away from the new
			// place.
			bar.stopMotion();
			bar.setXY(x, y);
		}
	}

	private int hiddenX() {
		// Portrait hides the bar below the container, landscape to its right; a 480 x 96 portrait
		// container hides it at y 96.
		return DisplayHelper.getCurrent().isPortrait() ? 0 : mWidth;
	}

	private int hiddenY() {
		return DisplayHelper.getCurrent().isPortrait() ? mHeight : 0;
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		setPosition(l, t, r, b);
		if (primaryBar != null) {
			primaryBar.layout(0, 0, mWidth, mHeight);
		}
		if (secondaryBar != null) {
			// A bar that is sliding keeps its place and goes on sliding.
			int x = secondaryBar.mX;
			int y = secondaryBar.mY;
			if (!secondaryBar.isMoving()) {
				// A bar at rest is placed from the flag, so a size or orientation change moves it
				// to the matching shown or hidden place.
				x = secondaryShown ? 0 : hiddenX();
				y = secondaryShown ? 0 : hiddenY();
			}
			secondaryBar.layout(x, y, x + mWidth, y + mHeight);
		}
	}
}
