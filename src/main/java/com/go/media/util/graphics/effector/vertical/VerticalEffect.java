package com.go.media.util.graphics.effector.vertical;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.go.media.util.scroll.FlingHost;
import com.go.media.util.scroll.FlingListener;
import com.go.media.util.scroll.FlingScroller;

/**
 * Draws a VerticalContainer scrolled by a FlingScroller, over the area above and below the view
 * as well (the bars), where the rows of type 0 fade out towards the edges.
 */
public class VerticalEffect implements FlingListener {
	/**
	 * Set together with host and container in attachScroller and cleared in onFlingEnd, so it is
	 * non-null whenever container is.
	 */
	private FlingScroller scroller;
	private FlingHost host;
	private VerticalContainer container;
	private int type;
	/* the drawn range, relative to the scroll: from topOffset (negative: above the view) to
	 * viewHeight + bottomHeight */
	private int topOffset;
	private int indicatorOffset;
	private int bottomHeight;
	private int viewHeight;
	private boolean fadeEdges;
	private int edgeHeight;
	private final Paint fadePaint = new Paint();
	private final Rect clip = new Rect();

	public VerticalEffect() {
		// DST_OUT erases what is already drawn in proportion to the source alpha: opaque black
		// removes rows, transparent leaves them.
		fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/**
	 * 0 fades the rows in the edge bands; other types draw them plainly.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param topOffset start of the drawn area, relative to the view top (negative: above it)
	 * @param indicatorOffset band below topOffset kept clear for the indicator
	 * @param bottomHeight height drawn below the view
	 * @param fadeEdges whether rows fade in the edge bands
	 * @param edgeHeight height of each fading band
	 * @param rowCount rows in the view
	 * @param rowHeight row height
	 * @param loop loop mode; the container draws the wrapped rows itself
	 */
	public void configure(int topOffset, int indicatorOffset, int bottomHeight, boolean fadeEdges,
			int edgeHeight, int rowCount, int rowHeight, boolean loop) {
		this.topOffset = topOffset;
		this.indicatorOffset = indicatorOffset;
		this.bottomHeight = bottomHeight;
		this.fadeEdges = fadeEdges;
		this.edgeHeight = edgeHeight;
		// The view spans whole rows; for example, 5 rows of 40 px give 200.
		viewHeight = rowCount * rowHeight;
		if (host != null) {
			host.invalidate();
		}
	}

	@Override
	public void attachScroller(FlingScroller scroller, FlingHost flingHost) {
		this.scroller = scroller;
		host = flingHost;
		// Only a VerticalContainer host can be drawn; with any other host drawFling returns false.
		container = flingHost instanceof VerticalContainer ? (VerticalContainer) flingHost : null;
	}

	@Override
	public void onFlingEnd() {
		scroller = null;
		host = null;
		container = null;
	}

	@Override
	public void onBoundsChanged(int minX, int minY, int orientation) {
		if (host != null) {
			host.invalidate();
		}
	}

	/**
	 * The canvas is in content coordinates (translated by the scroll).
	 */
	@Override
	public boolean drawFling(Canvas canvas) {
		if (container == null) {
			return false;
		}
		int scroll = scroller.getScroll();
		int start = scroll + topOffset;
		int end = scroll + viewHeight + bottomHeight;
		// Fading needs type 0, the flag and a band of positive height.
		boolean fade = type == 0 && fadeEdges && edgeHeight > 0;
		canvas.getClipBounds(clip);
		// The offscreen layer confines DST_OUT to the rows drawn here, not to what lies under them
		// on the canvas; without fading a plain save is enough.
		int layer = fade ? canvas.saveLayer(clip.left, start, clip.right, end, null) : canvas.save();
		// Undoes whatever clip or matrix drawVertical leaves behind before the fade rects are
		// drawn.
		int save = canvas.save();
		container.drawVertical(canvas, start, end, 1);
		canvas.restoreToCount(save);
		if (fade) {
			// erase the content under the indicator, then less and less down the top band
			int top = start + indicatorOffset;
			// CLAMP keeps the gradient opaque above top, so the indicator band is fully erased.
			// For example, start -40, indicatorOffset 20 and edgeHeight 30 erase fully from -40 to
			// -20, then less and less down to 10.
			fadePaint.setShader(new LinearGradient(0, top, 0, top + edgeHeight, 0xff000000, 0, Shader.TileMode.CLAMP));
			canvas.drawRect(clip.left, start, clip.right, top + edgeHeight, fadePaint);
			// Mirror of the top band: clear at end - edgeHeight, fully erased at end.
			fadePaint.setShader(new LinearGradient(0, end - edgeHeight, 0, end, 0, 0xff000000, Shader.TileMode.CLAMP));
			canvas.drawRect(clip.left, end - edgeHeight, clip.right, end, fadePaint);
		}
		// Composites the faded layer back onto the canvas.
		canvas.restoreToCount(layer);
		return true;
	}
}
