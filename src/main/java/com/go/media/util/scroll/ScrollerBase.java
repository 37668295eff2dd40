package com.go.media.util.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Base of the scrollers: holds the scroll position along one orientation and runs one timed
 * animation from startPos to endPos. The host drives it by calling update once per frame.
 */
public abstract class ScrollerBase {
	/** Default page-snap curve. */
	public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);
	/** Edge bounce and spring-back curve. */
	public static final Interpolator OVERSCROLL_INTERPOLATOR = new DecelerateInterpolator();

	protected int orientation = LinearLayout.HORIZONTAL;
	protected int scrollPos;
	/* 0 idle, 1 animating, 2 dragging, 3 touched during an animation */
	protected int state;
	protected int touchSlop;
	protected int touchSlopScale;
	protected int minVelocity;
	protected int maxVelocity;
	protected int startPos;
	protected int endPos;
	protected int distance;
	/* ms into the running animation, refreshed on every update */
	protected long elapsed;
	protected int savedScroll;
	private long startTime;
	private int animDuration;
	private int animationId;
	private boolean done = true;

	/**
	 * @param context may be null; the slop and velocities are then copied in by the caller
	 */
	public ScrollerBase(Context context) {
		if (context != null) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlopScale = configuration.getScaledTouchSlop();
			// touchSlopScale keeps the platform value; touchSlop starts from it.
			touchSlop = touchSlopScale;
			minVelocity = configuration.getScaledMinimumFlingVelocity();
			maxVelocity = configuration.getScaledMaximumFlingVelocity();
		}
	}

	public void setOrientation(int o) {
		orientation = o;
	}

	public abstract boolean handleTouch(MotionEvent event, int action);

	public abstract boolean drawContent(Canvas canvas);

	protected abstract void updateAnimation(float fraction);

	protected abstract void invalidateView();

	/**
	 * Moves by delta while dragging; the animation end follows the position.
	 */
	protected void moveScroll(int delta) {
		setScrollPosition(scrollPos + delta);
		// With endPos following the position, no distance is left when a drag ends.
		endPos = scrollPos;
	}

	protected void setScrollPosition(int pos) {
		scrollPos = pos;
	}

	public void snapScrollTo(int pos) {
		state = 0;
		setScrollPosition(pos);
	}

	/**
	 * Starts an animation from start over distance, lasting durationMs.
	 */
	protected void recordDistance(int start, int distance, int durationMs) {
		startPos = start;
		this.distance = distance;
		endPos = start + distance;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		// A negative duration becomes 0, which the next update finishes at once with fraction 1.
		animDuration = Math.max(0, durationMs);
		elapsed = 0;
		done = false;
		// Lets update tell whether updateAnimation started a new animation.
		animationId++;
		state = 1;
		// Requests the first frame.
		invalidateView();
	}

	/**
	 * Starts a drag: a running animation stops where it is.
	 */
	protected void beginDrag() {
		state = 2;
		// Marked done so that update and getVelocity treat the old animation as stopped.
		done = true;
		startPos = scrollPos;
		endPos = scrollPos;
		distance = 0;
	}

	/**
	 * Ends a running animation now; the position is left to the subclass.
	 */
	public void finishAnimation() {
		// Only the running states are ended; idle and dragging are left as they are.
		if (state == 1 || state == 3) {
			state = 0;
			done = true;
		}
	}

	/**
	 * Ms since the animation started, at most its duration.
	 */
	protected long getElapsed(long now) {
		// A clock before the start gives 0, and one past the end gives the duration.
		return Math.max(0, Math.min(now - startTime, animDuration));
	}

	protected boolean isDone() {
		return done;
	}

	/**
	 * True on the step that ends the animation.
	 */
	protected boolean isComplete() {
		return done;
	}

	/**
	 * Steps a running animation to the current time. Returns true while it still runs.
	 */
	protected boolean update() {
		if (state == 1) {
			int id = animationId;
			elapsed = getElapsed(AnimationUtils.currentAnimationTimeMillis());
			// A zero duration goes straight to fraction 1.
			float fraction = animDuration > 0 ? (float) elapsed / animDuration : 1;
			if (fraction >= 1) {
				fraction = 1;
				done = true;
			}
			updateAnimation(fraction);
			// updateAnimation may have started a follow-up animation (spring back)
			if (done && id == animationId && state == 1) {
				state = 0;
			}
		}
		if (state == 0) {
			// savedScroll follows the position only while idle.
			savedScroll = scrollPos;
		}
		return state == 1;
	}

	/**
	 * Current animation speed in px per second, 0 when idle.
	 */
	protected int getVelocity() {
		if (state != 1 || done) {
			return 0;
		}
		// At least 1 ms, so the last frame never divides by zero. The 1000L keeps the product a
		// long. For example, 300 px left over 150 ms gives 2000 px/s.
		long left = Math.max(1, animDuration - elapsed);
		return (int) ((endPos - scrollPos) * 1000L / left);
	}

	public int getScroll() {
		return scrollPos;
	}

	public int getScrollPosition() {
		return scrollPos;
	}

	public boolean isFinished() {
		return state == 0;
	}

	public boolean isAnimating() {
		return state == 1;
	}

	/**
	 * Steps the animation; true while it still runs.
	 */
	public boolean updateScroll() {
		return update();
	}

	public void advance() {
		update();
	}

	public void computeScroll() {
		update();
	}

	/**
	 * Called after a frame: while animating, asks the host for the next one.
	 */
	public void onDrawEnd() {
		// Each drawn frame asks for the next one until the animation ends.
		if (state == 1) {
			invalidateView();
		}
	}

	public void stop() {
		finishAnimation();
	}
}
