package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sytadex.golauncherex.mediamanagement.R;

/**
 * Horizontal pager of the browser's pages (at most three). With three pages they form a ring:
 * the page after the last is the first. Touches go first to the current page's scaler; the pages
 * are swiped only while that image is not zoomed.
 */
public class ImageScroller extends ViewGroup {
	/**
	 * Length of the settle animation after a swipe, in milliseconds.
	 */
	private static final int SETTLE_DURATION = 250;

	private ScrollListener listener;
	private int currentIndex;
	private int previousIndex;
	private ScrollController controller = new ScrollController();
	/** Horizontal distance dragged from the current page, positive towards the next page. */
	private float offset;
	private float downX;
	private float lastX;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;

	public ImageScroller(Context context) {
		super(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	public void addItemView(View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getPreviousIndex() {
		return previousIndex;
	}

	public ImageBrowserScaleView getCurrentScaleView() {
		return getScaleViewAt(currentIndex);
	}

	/**
	 * The image view of page index, or null if there is no such page.
	 */
	public ImageBrowserScaleView getScaleViewAt(int index) {
		View page = getChildAt(index);
		return page == null ? null : (ImageBrowserScaleView) page.findViewById(R.id.image_browser_item);
	}

	public ScrollController getScrollController() {
		return controller;
	}

	/**
	 * Stops any scroll without callbacks and goes back to page 0.
	 */
	public void clear() {
		controller.cancel();
		dragging = false;
		currentIndex = 0;
		previousIndex = 0;
		offset = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutPages();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// With no pages left, the indices fall back to 0, never -1.
		int last = Math.max(getChildCount() - 1, 0);
		currentIndex = Math.min(currentIndex, last);
		previousIndex = Math.min(previousIndex, last);
	}

	// The current page sits at 0, the others one width apart on their side.
	private void layoutPages() {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			int left = pagePosition(i) * width;
			getChildAt(i).layout(left, 0, left + width, height);
		}
	}

	private int pagePosition(int index) {
		int position = index - currentIndex;
		// For example, with three pages and current 0, page 2 gives 2, which wraps to -1, so it
		// sits left of page 0. With fewer than three pages, the pages stay in a line.
		if (getChildCount() >= 3) {
			if (position > 1) {
				position -= getChildCount();
			} else if (position < -1) {
				position += getChildCount();
			}
		}
		return position;
	}

	private boolean hasPage(int direction) {
		int page = currentIndex + direction;
		// With three or more pages, both directions always have a page. Otherwise only neighbours
		// within range count.
		return getChildCount() >= 3 || (page >= 0 && page < getChildCount());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every touch is intercepted, so children never get touches directly; the pager hands them
		// to the scaler itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch ends a running settle at once, callbacks included, so the drag starts
			// from a page at rest.
			controller.finish();
			downX = event.getX();
			lastX = downX;
			dragging = false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		ImageBrowserScaleView view = getCurrentScaleView();
		// Two fingers always count as zooming, even when the scaler does not take the touch.
		boolean zooming = (view != null && view.handleTouch(event)) || event.getPointerCount() > 1;
		if (zooming) {
			// A page drag under way goes back when a zoom or pan takes over.
			if (dragging) {
				dragging = false;
				controller.settle(0);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			// A drag starts only past the touch slop and with more than one page. lastX is reset
			// so the page does not jump by the slop distance.
			if (!dragging && Math.abs(x - downX) > touchSlop && getChildCount() > 1) {
				dragging = true;
				lastX = x;
			}
			if (dragging) {
				moveBy(lastX - x);
				lastX = x;
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
			dragging = false;
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int direction = 0;
			// For example, with width 1080 the pager goes to the next page when dragged past 360.
			// A shorter drag that is flung left faster than the minimum velocity also goes next.
			if (offset > getWidth() / 3 || (offset > 0 && velocity < -minFlingVelocity)) {
				direction = 1;
			} else if (offset < -getWidth() / 3 || (offset < 0 && velocity > minFlingVelocity)) {
				direction = -1;
			}
			controller.settle(direction);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The tracker is given back at the end of each gesture and obtained again on the next
			// event.
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return true;
	}

	// Drags by dx, not past a side without a page nor beyond one page.
	private void moveBy(float dx) {
		offset += dx;
		// Without a next page the limit is 0, so a drag towards that side stays put.
		float max = hasPage(1) ? getWidth() : 0;
		float min = hasPage(-1) ? -getWidth() : 0;
		offset = Math.max(min, Math.min(offset, max));
		scrollTo((int) offset, 0);
	}

	/**
	 * Moves between pages: scrollToPage jumps (as when pages are rebuilt); a swipe ends in an
	 * animated settle. Both report onPageScrolled when the page changes and onPageSettled at the
	 * end.
	 */
	public class ScrollController {
		private ValueAnimator animator;

		public void scrollToPage(int page) {
			finish();
			offset = 0;
			int oldPage = currentIndex;
			if (page != currentIndex) {
				previousIndex = currentIndex;
				currentIndex = page;
			}
			layoutPages();
			scrollTo(0, 0);
			if (page != oldPage) {
				// setScrollListener must be called before any page change, or this throws.
				listener.onPageScrolled(page, 0);
				listener.onPageSettled(page);
			}
		}

		// direction 1 goes to the next page, -1 to the previous, 0 stays
		void settle(int direction) {
			final boolean changed = direction != 0 && hasPage(direction);
			if (changed) {
				previousIndex = currentIndex;
				// For example, with three pages, current 2 and direction 1: (2 + 1 + 3) % 3 = 0,
				// which wraps the ring.
				currentIndex = (currentIndex + direction + getChildCount()) % getChildCount();
				// The offset is rebased on the new page so nothing jumps on screen. A drag of 400
				// of 1080 towards the next page becomes -680.
				offset -= direction * getWidth();
				layoutPages();
				scrollTo((int) offset, 0);
				listener.onPageScrolled(currentIndex, (int) offset);
			}
			animator = ValueAnimator.ofFloat(offset, 0);
			animator.setDuration(SETTLE_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					offset = (Float) animation.getAnimatedValue();
					scrollTo((int) offset, 0);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animator = null;
					offset = 0;
					scrollTo(0, 0);
					// This runs at the end of the animation, also when finish ends it early, but
					// only when the page changed.
					if (changed) {
						listener.onPageSettled(currentIndex);
					}
				}
			});
			animator.start();
		}

		// Ends a settle under way at once.
		void finish() {
			if (animator != null) {
				animator.end();
			}
		}

		void cancel() {
			if (animator != null) {
				// Listeners go first, because ValueAnimator.cancel would still call
				// onAnimationEnd.
				animator.removeAllListeners();
				animator.cancel();
				animator = null;
			}
		}
	}
}
