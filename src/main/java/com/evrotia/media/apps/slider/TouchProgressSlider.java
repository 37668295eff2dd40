/*
 * Extends the progress slider with a draggable thumb for the horizontal layout. During a drag,
 * onTouch moves the thumb and progress rectangles directly to the finger. layout skips the thumb
 * while dragging is set, so a re-layout cannot snap the thumb back to the stored progress. On
 * release the dragged width is turned into a progress value through setProgress, and the drag
 * ends.
 */
package com.evrotia.media.apps.slider;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.go.media.util.graphics.BitmapDrawer;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

public class TouchProgressSlider extends ProgressSlider {
	protected Drawable thumbDrawable;
	protected Rect thumbRect;
	protected int thumbSize;//滑块大小
	/**
	 * True from an ACTION_DOWN inside the hit area until the following ACTION_UP.
	 */
	private boolean dragging;
	
	private boolean thumbVisible = false;
	protected DisplayHelper drawUtils = DisplayHelper.getCurrent();
	
	public TouchProgressSlider(Activity activity, int tickCount, int x, int y, int w, int h, boolean thumbVisible) {
		super(activity, tickCount, x, y, w, h);
		thumbRect = new Rect();
		this.thumbVisible = thumbVisible;
	}
	
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		if (thumbVisible && !dragging) {
			// Centres the thumb horizontally on the progress end and vertically on the progress
			// top, shifted down by one density-scaled unit.
			thumbRect.set(progressRect.right - thumbSize / 2, progressRect.top - thumbSize / 2 + drawUtils.scaleDensity( 1f ), progressRect.right + thumbSize / 2, progressRect.top + thumbSize / 2 + drawUtils.scaleDensity( 1f ));
		}
	}
	
	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		super.drawCurrentFrame(canvas);
		// The thumb also shows while dragging even when thumbVisible is false.
		if (thumbDrawable != null && (dragging || thumbVisible)) {
			BitmapDrawer.drawDrawable(canvas, thumbDrawable, 1, thumbRect.left, thumbRect.top, thumbRect.right, thumbRect.bottom, paint);
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean ret = true;
		int actionCode = event.getAction();
		// Converts screen coordinates to the component's local coordinates so they compare with
		// trackRect.
		int x = (int) event.getX() - getAbsX();
		int y = (int) event.getY() - getAbsY();
		
		if (isPointInside(x, y) && actionCode == MotionEvent.ACTION_DOWN) {
			dragging = true;
			thumbRect.set(x - thumbSize / 2, trackRect.top - thumbSize / 2 + drawUtils.scaleDensity( 1f ), x + thumbSize / 2, trackRect.top + thumbSize / 2 + drawUtils.scaleDensity( 1f ));
			progressRect.set(trackRect.left, trackRect.top, x, trackRect.bottom);
		} else if (actionCode == MotionEvent.ACTION_MOVE && dragging && x > trackRect.left && x < trackRect.right) {
			thumbRect.set(x - thumbSize / 2, trackRect.top - thumbSize / 2 + drawUtils.scaleDensity( 1f ), x + thumbSize / 2, trackRect.top + thumbSize / 2 + drawUtils.scaleDensity( 1f ));
			progressRect.set(trackRect.left, trackRect.top, x, trackRect.bottom);
		} else if (actionCode == MotionEvent.ACTION_UP && dragging) {
			// Maps the dragged width back to a value, e.g. 50px of a 200px track with maxProgress
			// 1000 gives 250.
			setProgress((int) ((progressRect.right - progressRect.left) * 1f / (trackRect.right - trackRect.left) * maxProgress));
			dragging = false;
		} else {
			// Unhandled events return false so they are not reported as consumed.
			ret = false;
		}
		return ret;
	}
	
	private boolean isPointInside(int x, int y) {
		boolean ret = false;
		// top - bottom is negative, so yoffset is (thumbSize + track height) / 2. For example, a
		// thumb of 30 on a 10px track accepts touches from 20px above the top to 20px below the
		// bottom.
		int yoffset = (thumbSize - (trackRect.top - trackRect.bottom)) / 2;
		ret = ret || (x > trackRect.left && x < trackRect.right && y > trackRect.top - yoffset && y < trackRect.bottom + yoffset);
		return ret;
	}

	public boolean isDragging() {
		return dragging;
	}
}
