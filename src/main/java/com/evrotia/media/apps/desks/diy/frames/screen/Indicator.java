/*
 * Base view group for an indicator that watches touches without consuming them. It records where a
 * press started and sets the horizontal direction once a drag passes dragThreshold. When enabled
 * is false it intercepts every event, which takes touches away from its children.
 */
package com.evrotia.media.apps.desks.diy.frames.screen;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.go.media.util.display.DisplayUtil;

public class Indicator extends ViewGroup {
	public static final int dragThreshold = DisplayUtil.dipToPx(6.0F);

	protected int page = 0;

	public boolean enabled = true;

	protected Point touchDown = new Point(-1, -1);
	protected int touchState = TOUCH_STATE_REST;

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = 0;

		boolean intercept = super.onInterceptTouchEvent(ev);
		if (!enabled) {
			return true;
		}

		/*
		 * The "touchState" records the direction of a horizontal drag once it
		 * exceeds dragThreshold: TOUCH_STATE_REST (no drag yet),
		 * TOUCH_STATE_HORIZONTAL_NEXT (dragged to the right),
		 * TOUCH_STATE_HORIZONTAL_PREVIOUS (dragged to the left).
		 */

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, so the measured distance does not depend on this
			// view's own position.
			touchDown.x = (int) ev.getRawX();
			touchDown.y = (int) ev.getRawY();
			touchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			x = ev.getRawX();
			// The direction is set only once per press, and later moves cannot change it until the
			// next ACTION_DOWN. For example, with a 12 px threshold and a press at x=100, moving
			// to 112 sets NEXT and moving to 88 sets PREVIOUS.
			if (touchState == TOUCH_STATE_REST) {
				if (x - touchDown.x >= dragThreshold) {
					touchState = TOUCH_STATE_HORIZONTAL_NEXT;
				} else if (touchDown.x - x >= dragThreshold) {
					touchState = TOUCH_STATE_HORIZONTAL_PREVIOUS;
				}
			}
			break;
		default:
			break;
		}
		// Returns the base class decision unchanged, so recording a drag never intercepts on its
		// own.
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_HORIZONTAL_NEXT = 2;
	private static final int TOUCH_STATE_HORIZONTAL_PREVIOUS = 1;
}
