/*
 * Draws a track drawable and a progress drawable whose extent is the ratio progress/maxProgress of
 * the padded component area. layout derives both rectangles from the current progress, and
 * drawCurrentFrame only paints those rectangles, so setProgress requests a new layout to refresh
 * them. The vertical mode builds a horizontal progress rectangle and rotates the canvas around its
 * centre while drawing.
 */
package com.evrotia.media.apps.slider;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.go.media.util.graphics.BitmapDrawer;
import com.evrotia.core.mars.XComponent;

public class ProgressSlider extends XComponent {
	protected Activity activity;
	protected Paint paint;
	/**
	 * Padded area of the component, in the component's own coordinates.
	 */
	protected Rect trackRect;//进度条背景区域
	protected Rect progressRect;//进度区域
	protected Drawable backgroundDrawable;
	protected Drawable progressDrawable;
	protected long progress;//进度
	protected long maxProgress;//进度条的最大进度
	/**
	 * Set only in the vertical branch of layout.
	 */
	protected int progressLength;//进度条的长度
	
	protected int orientation;//方向，0为水平，其他为垂直
	
	public ProgressSlider(Activity activity, int tickCount, int x, int y, int w, int h) {
		super(tickCount, x, y, w, h);
		this.activity = activity;
		paint = new Paint();
		paint.setAntiAlias(true);
		trackRect = new Rect();
		progressRect = new Rect();
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// The track is the component size minus padding; the progress rectangle is then derived
		// from it.
		setPosition(l, t, r, b);
		trackRect.left = mPaddingLeft;
		trackRect.top = mPaddingTop;
		trackRect.right = mWidth - mPaddingRight;
		trackRect.bottom = mHeight - mPaddingBottom;
		if (orientation == 0) {
			// Horizontal fill grows from the left edge, e.g. a 200px track at progress 30 of 100
			// gives right = left + 60.
			int right = trackRect.left + (int) ((trackRect.right - trackRect.left) * 1f * progress / maxProgress);
			progressRect.left = trackRect.left;
			progressRect.top = trackRect.top;
			progressRect.right = right;
			progressRect.bottom = trackRect.bottom;
		} else {
			// A horizontal rectangle is built so that rotating it by -90 degrees about its centre
			// fills the track upward from its bottom by progressLength. Its height equals the
			// track width, and its centre sits at bottom - progressLength/2.
			progressLength = (int) ((trackRect.bottom - trackRect.top) * 1f * progress / maxProgress);
			progressRect.left = (int) (trackRect.centerX() - progressLength / 2f);
			progressRect.top = (int) (trackRect.bottom - progressLength / 2f - trackRect.width() / 2f);
			progressRect.right = progressRect.left + progressLength;
			progressRect.bottom = progressRect.top + trackRect.width();
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		if (backgroundDrawable != null) {
			BitmapDrawer.drawDrawable(canvas, backgroundDrawable, 1, trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, paint);
		}
		if (progressDrawable != null) {
			if (orientation == 0) {
				BitmapDrawer.drawDrawable(canvas, progressDrawable, 1, progressRect.left, progressRect.top, progressRect.right, progressRect.bottom, paint);
			} else {
				canvas.save();
				// Rotating about the rectangle's own centre turns the horizontal rectangle into
				// the vertical bar computed in layout.
				canvas.rotate(-90f, progressRect.centerX(), progressRect.centerY());
				BitmapDrawer.drawDrawable(canvas, progressDrawable, 1, progressRect.left, progressRect.top, progressRect.right, progressRect.bottom, paint);
				canvas.restore();
			}
		}
	}

	@Override
	protected boolean animate() {
		return false;
	}
	
	public void setProgress(long progress) {
		this.progress = progress;
		// Rectangles are only recomputed in layout, so a new layout is needed before the change
		// shows.
		requestLayout();
	}
	
	public long getProgress() {
		return progress;
	}

}
