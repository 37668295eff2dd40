package com.go.media.util.graphics.effector.control;

import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.LinearLayout;

import com.go.media.util.graphics.effector.screen.ScreenContainer;
import com.go.media.util.scroll.PagerHost;
import com.go.media.util.scroll.PagerListener;
import com.go.media.util.scroll.PagerScroller;

import java.util.Random;

/**
 * Draws the pages of a ScreenContainer while its PagerScroller moves, with a page transition
 * effect: 0 slide, 1 fade, 2 zoom, -1 one of the setEffects list (or of all) picked at random for
 * each scroll. Other ids slide.
 */
public class EffectController implements PagerListener {
	private static final int EFFECT_RANDOM = -1;
	private static final int EFFECT_SLIDE = 0;
	private static final int EFFECT_FADE = 1;
	private static final int EFFECT_ZOOM = 2;
	private static final int[] ALL_EFFECTS = { EFFECT_SLIDE, EFFECT_FADE, EFFECT_ZOOM };
	/** Overshoot levels allowed to the scroller; the scroller's own maximum is 49. */
	private static final int MAX_LEVEL = 49;

	private PagerScroller scroller;
	private ScreenContainer container;
	private int effect;
	private int[] effects;
	/** The effect of the scroll in progress. */
	private int currentEffect;
	private boolean scrolling;
	private int orientation = LinearLayout.HORIZONTAL;
	private DrawFilter drawFilter;
	private final Random random = new Random();

	/**
	 * @param effect the effect id
	 * @param drawQuality see setDrawQuality
	 */
	public EffectController(PagerScroller scroller, int effect, int drawQuality) {
		this.effect = effect;
		setDrawQuality(drawQuality);
		this.scroller = scroller;
		scroller.setPageListener(this);
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	/**
	 * The effects a random effect is picked from.
	 */
	public void setEffects(int[] effects) {
		this.effects = effects;
	}

	/**
	 * Follows the container to its current scroller, after it was replaced.
	 */
	public void attach(ScreenContainer container) {
		this.container = container;
		scroller = container.getPagerScroller();
		// Registering again moves the page callbacks to the new scroller.
		scroller.setPageListener(this);
	}

	/**
	 * Smoothing of the moving pages: 0 none, 1 bitmap filtering, 2 filtering and anti-aliasing.
	 */
	public void setDrawQuality(int quality) {
		switch (quality) {
		case 1:
			drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
			break;
		case 2:
			drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
			break;
		default:
			drawFilter = null;
			break;
		}
	}

	@Override
	public int getMaxLevel() {
		return MAX_LEVEL;
	}

	@Override
	public void attachHost(PagerHost host) {
		// A host that is not a ScreenContainer leaves nothing to draw, so onDraw returns false.
		container = host instanceof ScreenContainer ? (ScreenContainer) host : null;
	}

	@Override
	public void detachHost() {
		container = null;
	}

	@Override
	public void onPageScrolled(int currentPostion) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onSizeChanged(int width, int height, int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void onScrollEnd() {
		scrolling = false;
		if (container != null) {
			container.onScrollFinish();
		}
	}

	/**
	 * Draws the one or two pages in view. The canvas is in scrolled coordinates: page n starts at
	 * n * pageSize.
	 */
	@Override
	public boolean onDraw(Canvas canvas) {
		if (container == null) {
			return false;
		}
		// The effect is picked on the first frame of a scroll and kept until onScrollEnd, so a
		// random effect never switches midway through a scroll.
		if (!scrolling) {
			scrolling = true;
			currentEffect = pickEffect();
		}
		int size = scroller.getPageSize();
		int perPage = container.getRows() * container.getColumns();
		// The page count rounds up. For example, 10 items at 3 x 3 per page make 2 pages.
		int pageCount = perPage > 0 ? (container.getCount() + perPage - 1) / perPage : 0;
		if (size <= 0 || pageCount <= 0) {
			return false;
		}
		int scroll = scroller.getScroll();
		// floor is used instead of integer division so that a negative overshoot lands on page -1.
		// For example, scroll -50 with size 480 gives -1.
		int first = (int) Math.floor(scroll / (float) size);
		DrawFilter oldFilter = canvas.getDrawFilter();
		canvas.setDrawFilter(drawFilter);
		drawPage(canvas, first, scroll, size, pageCount);
		// The following page is drawn only while the scroll sits between two pages.
		if (first * size != scroll) {
			drawPage(canvas, first + 1, scroll, size, pageCount);
		}
		// The canvas's own filter is restored for whatever draws after the pages.
		canvas.setDrawFilter(oldFilter);
		return true;
	}

	private int pickEffect() {
		if (effect != EFFECT_RANDOM) {
			return effect;
		}
		int[] list = effects != null && effects.length > 0 ? effects : ALL_EFFECTS;
		return list[random.nextInt(list.length)];
	}

	private void drawPage(Canvas canvas, int page, int scroll, int size, int pageCount) {
		int index = page;
		// Pages outside 0 to pageCount - 1 are drawn only in overshoot. For example, with 3 pages,
		// page -1 shows page 2 and page 3 shows page 0.
		if (page < 0 || page >= pageCount) {
			if (!scroller.isOvershoot()) {
				return;
			}
			// loop mode: the pages past either end are the other end's
			index = ((page % pageCount) + pageCount) % pageCount;
		}
		// where the page is: 0 in place, -1 one page before, 1 one page after
		float offset = (page * size - scroll) / (float) size;
		// Saving and restoring keeps one page's translate and scale out of the next page.
		int save = canvas.save();
		if (orientation == LinearLayout.HORIZONTAL) {
			canvas.translate(page * size, 0);
		} else {
			canvas.translate(0, page * size);
		}
		switch (currentEffect) {
		case EFFECT_FADE:
			// Alpha falls linearly with distance, so half a page away gives 127.
			container.drawStyledScreen(canvas, index, (int) (255 * (1 - Math.abs(offset))));
			break;
		case EFFECT_ZOOM:
			// Pages shrink to 0.75 at one page away, scaled about the view's centre.
			float scale = 1 - 0.25f * Math.abs(offset);
			canvas.scale(scale, scale, scroller.getViewWidth() / 2f, scroller.getViewHeight() / 2f);
			container.drawScreen(canvas, index);
			break;
		default:
			container.drawScreen(canvas, index);
			break;
		}
		canvas.restoreToCount(save);
	}
}
