/*
 * Tracks one scroll position along a horizontal or vertical axis and moves the host view by
 * scrollBy deltas whenever it changes. handleTouch turns a drag past the touch slop into
 * moveScroll steps. On release it either animates back into 0..maxScroll or starts a fling that
 * slows at a constant rate. updateAnimation advances the current mode: a fling that leaves the
 * range becomes a spring back, and near the end of that spring, an overscroll back. Bounds, insets
 * and edge fraction feed the derived limits in updateBounds, and each setter finishes any running
 * animation before changing them.
 */
package com.go.media.util.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 根據手勢的fling方向滾動
 * 
 */
public class FlingScroller extends ScrollerBase {
	/**
	 * Damps drag movement once the position is outside 0..maxScroll, and sets how far past either
	 * end a drag may reach, as a fraction of size.
	 */
	protected float edgeFraction = 0.5f;
	protected int leadingInset;
	protected int trailingInset;
	protected int startBound;
	protected int endBound;
	protected int size;
	/**
	 * maxScroll is endBound - size, the largest non-overscrolled position.
	 */
	protected int maxScroll;/* the MAX scroll offset */
	protected int maxEdge;/* MAX edge drag scroll offset */
	protected int minEdge;/* MIN edge drag scroll offset */
	protected int minOverScroll;/* MIN overscroll drag offset */
	protected int maxOverScroll;/* MAX overscroll drag offset */
	protected int minX;
	protected int minY;
	protected int maxX;
	protected int maxY;
	/**
	 * Launch speed of the current fling in pixels per second; its sign is the direction of travel.
	 */
	private float velocity;
	protected boolean overshoot = false;
	protected int downTouch;
	protected int currentTouch;
	/**
	 * Deceleration in pixels per second squared; startFling and fling give it the same sign as
	 * velocity so that v − g·t heads toward zero.
	 */
	protected float gravity;
	/**
	 * Multiplied by the log of the overscroll distance to give the overscroll-back duration in
	 * startOverScrollBack.
	 */
	protected double splineFactor;
	protected int frictionScale = 1;
	protected VelocityTracker velocityTracker;
	private Interpolator interpolator;
	/**
	 * 提供FlingScroller的參數
	 */
	FlingHost host;
	FlingListener flingListener;
	private float density;
	/* animation mode: 0 fling, 1 spring back, 2 over-scroll back */
	int mode;
	/**
	 * Position before the latest setScrollPosition, reported to host.onScrolled together with the
	 * new one.
	 */
	protected int previousPos;

	/**
	 * 新建FlingScroller
	 * 
	 * @param context 上下文
	 * @param host 參數提供者
	 */
	public FlingScroller(Context context, FlingHost host, VelocityTracker tracker) {
		super(context);
		assert host != null;
		this.host = host;
		density = context.getResources().getDisplayMetrics().density;
		// Magnitude is scaled by screen density and the platform scroll friction; the sign is
		// adjusted per fling.
		gravity = 160f * density * 386.0878f * ViewConfiguration.getScrollFriction();
		interpolator = OVERSCROLL_INTERPOLATOR;
		// A passed tracker is used as is, so it can be shared with another scroller; otherwise a
		// new one is made.
		velocityTracker = tracker == null ? new VelocityTracker() : tracker;
	}

	public FlingScroller(Context context, FlingHost host) {
		this(context, host, null);
	}

	public void setBounds(int minX, int minY, int maxX, int maxY) {
		// Finishing first stops an animation from running on limits that are about to change;
		// limits are recomputed only if a value differs.
		finishAnimation();
		if (this.minX != minX || this.minY != minY || this.maxX != maxX || this.maxY != maxY) {
			this.minX = minX;
			this.minY = minY;
			this.maxX = maxX;
			this.maxY = maxY;
			updateBounds();
		}
	}

	public void setPadding(int leading, int trailing) {
		finishAnimation();
		if (leadingInset != leading || trailingInset != trailing) {
			this.leadingInset = leading;
			this.trailingInset = trailing;
			updateBounds();
		}
	}

	public void setEdgeFraction(float fraction) {
		finishAnimation();
		if (edgeFraction != fraction) {
			edgeFraction = fraction;
			updateBounds();
		}
	}

	@Override
	public void setOrientation(int o) {
		// Undoes the host's offset on the axis being left and restarts scrollPos at 0 before the
		// new axis takes over.
		finishAnimation();
		if (o != orientation) {
			scrollPos = 0;
			if (o == android.widget.LinearLayout.HORIZONTAL) {
				host.scrollBy(0, -host.getScrollY());
			} else {
				host.scrollBy(-host.getScrollX(), 0);
			}
			orientation = o;
			updateBounds();
		}
	}

	private void updateBounds() {
		if (orientation == LinearLayout.HORIZONTAL) {
			startBound = minX;
			endBound = maxX;
		} else {
			startBound = minY;
			endBound = maxY;
		}

		// size is startBound minus both insets, so maxScroll is endBound - size.
		size = startBound - leadingInset - trailingInset;
		maxScroll = endBound - size;
		// Example: startBound 1000, insets 0 and endBound 3000 give size 1000 and maxScroll 2000;
		// edgeFraction 0.5 gives minEdge −500 and maxEdge 2500; the fixed 0.1 gives minOverScroll
		// −100 and maxOverScroll 2100.
		minEdge = -(int) (size * edgeFraction);
		maxEdge = maxScroll - minEdge;
		minOverScroll = -(int) (size * 0.1f);
		maxOverScroll = maxScroll - minOverScroll;
		// With size 1000 this is about 138, so an overscroll of 50 px returns in about 540 ms (138
		// × ln 50).
		splineFactor = 20 * Math.log(size);
		if (flingListener != null) {
			flingListener.onBoundsChanged(minX, minY, orientation);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event, int action) {
		boolean result = false;
		int coord = (int) (orientation == LinearLayout.HORIZONTAL ? event.getX() : event.getY());
		// Previous coordinate minus the new one, so a finger moving toward smaller coordinates
		// gives a positive delta and scrolls forward.
		int dx = currentTouch - coord;
		currentTouch = coord;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Full slop applies only when the event really is a down; if another event is handled
			// as ACTION_DOWN, slop is 0 and the next move starts dragging at once.
			touchSlop = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ? touchSlopScale
					: 0;
			velocityTracker.clear();
			velocityTracker.addMovement(event);
			downTouch = currentTouch;
			if (state != 0) {
				state = 3;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {

			// Outside the range, the release animates back and its velocity is ignored. Otherwise
			// the velocity along the axis, in px/s and capped at maxVelocity, is negated because
			// content moves opposite to the finger.
			if (!startOverScrollBack(scrollPos)) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				int velocity = (int) (orientation == LinearLayout.HORIZONTAL ? velocityTracker.getXVelocity()
						: velocityTracker.getYVelocity());

				startFling(scrollPos, -velocity);
				state = 1;
				mode = 0;

			}
			result = true;
			invalidateView();
			break;
		}
		case MotionEvent.ACTION_MOVE:
			velocityTracker.addMovement(event);
			// state 2: dragging
			if (state != 2) {
				// Nothing scrolls until the finger travels touchSlop from the down point; the
				// event that crosses it re-bases downTouch and begins the drag without moving
				// content.
				if (Math.abs(currentTouch - downTouch) >= touchSlop) {
					downTouch = currentTouch;
					beginDrag();
				}
				result = true;
				break;
			}
			if (state == 2) {
				moveScroll(dx);
			}
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void moveScroll(int delta) {
		// Outside the range 0 to maxScroll, movement is scaled by edgeFraction and clamped to the
		// edge limits.
		if (scrollPos < 0 || scrollPos >= maxScroll) {
			delta *= edgeFraction;
		}
		// Example: scrollPos −100 and delta −40 scale to −20, so the target −120 stays above
		// minEdge −500 and the move is −20; from −490 the same delta stops at −500.
		super.moveScroll(Math.max(getMinEdge(), Math.min(scrollPos + delta, getMaxEdge())) - scrollPos);
	}

	@Override
	protected void setScrollPosition(int pos) {
		previousPos = scrollPos;
		scrollPos = pos;
		// Only the difference reaches host.scrollBy, so the host offset follows scrollPos only
		// while nothing else scrolls the host on this axis.
		if (scrollPos != previousPos) {
			if (orientation == LinearLayout.HORIZONTAL) {
				host.scrollBy(scrollPos - previousPos, 0);
			} else {
				host.scrollBy(0, scrollPos - previousPos);
			}
			host.onScrolled(scrollPos, previousPos);
		}
		super.setScrollPosition(pos);
	}

	@Override
	protected void updateAnimation(float f) {
		float x;
		float time, distanceCovered;
		int pos;

		switch (mode) {
		case 0:
			// Fling ignores f and uses its own clock: v·t − g·t²/2. With v 2000, g 2000 and t 0.5
			// s this is 1000 − 250 = 750 px past startPos. The current speed v − g·t = 1000 is
			// handed to scrollOrSpring in case the range is left.
			time = getElapsed(AnimationUtils.currentAnimationTimeMillis()) * 0.001f;
			distanceCovered = time * velocity - time * (gravity * time) * 0.5f;
			pos = startPos + Math.round(distanceCovered);
			scrollOrSpring(pos, (int) getFlingVelocity());
			break;
		case 1:
			// Spring back past an edge; onAnimationProgress hands over to overscroll back near the
			// end.
			x = interpolator.getInterpolation(f);
			setScrollPosition(isDone() ? endPos : startPos + Math.round(distance * x));
			onAnimationProgress(x);
			break;
		case 2:
			x = interpolator.getInterpolation(f);
			setScrollPosition(isDone() ? endPos : startPos + Math.round(distance * x));
			break;
		}

	}

	@Override
	public void snapScrollTo(int pos) {
		// Jumps without animation and clamps only to the edge limits, so the position may stay
		// overscrolled with no spring back started.
		pos = Math.max(minEdge, Math.min(pos, maxEdge));
		state = 0;
		setScrollPosition(pos);
	}

	private float getFlingVelocity() {
		return velocity - getElapsed(AnimationUtils.currentAnimationTimeMillis()) * gravity * 0.001f;
	}

	protected void startFling(int pos, int vel) {
		velocity = vel;

		// XOR is true when the signs differ. Flipping gravity keeps both duration vel·1000/g and
		// distance v²/(2g) aligned with the fling. Example: vel −3000 and gravity −6000 give 500
		// ms and −750 px.
		if (velocity > 0 ^ (gravity > 0)) {
			gravity = -gravity;
		}

		int duration = (int) (vel * 1000 / gravity);
		int distance = (int) (vel * vel / (2 * gravity));
		recordDistance(pos, distance, duration);
	}

	protected boolean startSpringBack(int pos, int vel) {
		int duration, distance;
		if (vel < 0) {
			// Duration is capped at 450 and then halved, so it never exceeds 225 ms. Distance
			// follows the velocity but stops at the over-scroll limit. Example: vel 2000 and
			// gravity 4000 give 3465 → 450 → 225 ms and 64 px, cut to 50 when pos is 2050 and
			// maxOverScroll is 2100.
			duration = (int) (Math.min(Math.abs((int) (vel * 6931 / gravity)), 450) * 0.5);
			distance = Math.max(vel * duration / 6931, getMinOverScroll() - pos);
			recordDistance(pos, distance, duration);
		} else if (vel > 0) {
			duration = (int) (Math.min(Math.abs((int) (vel * 6931 / gravity)), 450) * 0.5);
			distance = Math.min(vel * duration / 6931, getMaxOverScroll() - pos);
			recordDistance(pos, distance, duration);
		}
		interpolator = new FlingInterpolator();
		mode = 1;
		state = 1;
		invalidateView();

		return true;
	}

	protected boolean startOverScrollBack(int pos) {

		// Returns false within 0..maxScroll, where maxScroll itself counts as inside, so
		// handleTouch falls through to a fling; otherwise it animates exactly back to the nearer
		// limit.
		if (pos < 0) {
			recordDistance(pos, -pos, (int) (splineFactor * Math.log(-pos)));
		} else if (maxScroll - pos < 0) {
			recordDistance(pos, maxScroll - pos, (int) (splineFactor * Math.log(-(maxScroll - pos))));
		} else {
			return false;
		}
		interpolator = OVERSCROLL_INTERPOLATOR;
		mode = 2;
		state = 1;
		invalidateView();

		return true;
	}

	public final int getEndBound() {
		return endBound;
	}

	public final float getDensity() {
		return density;
	}

	public void setFlingListener(FlingListener listener) {
		// A replaced listener gets onFlingEnd; setting the same listener again skips onFlingEnd
		// but attaches it again.
		FlingListener last = flingListener;
		flingListener = listener;
		if (last != flingListener && last != null) {
			last.onFlingEnd();
		}
		if (flingListener != null) {
			flingListener.attachScroller(this, host);
		}
	}

	public final FlingListener getFlingListener() {
		return flingListener;
	}

	@Override
	public boolean drawContent(Canvas canvas) {
		// update runs before the listener draws; with no listener, false is returned.
		update();
		return flingListener != null && flingListener.drawFling(canvas);
	}

	@Override
	protected void invalidateView() {
		host.invalidate();
	}

	protected void onAnimationProgress(float percent) {
		// At 99% of the spring curve, control passes to overscroll back; if the spring ended
		// inside the range, that call returns false and nothing new starts.
		if (percent > 0.99f)
			startOverScrollBack(scrollPos);
	}

	protected int getMaxOverScroll() {
		return maxOverScroll;
	}

	protected int getMaxEdge() {
		return maxEdge;
	}

	protected int getMinEdge() {
		return minEdge;
	}

	protected int getMinOverScroll() {
		return minOverScroll;
	}

	protected void scrollOrSpring(int pos, int integralVelocity) {
		// Inside [0, maxScroll) the fling just moves; the first frame outside starts the spring
		// back, whose mode 1 ends the fling.
		if (pos >= 0 && pos < maxScroll) {
			setScrollPosition(pos);
		} else
			startSpringBack(pos, integralVelocity);

	}

	public int getMaxScroll() {
		return maxScroll;
	}

	public boolean isOvershoot() {
		return overshoot;
	}

	public static void replaceScroller(FlingHost host, boolean overshoot, Context context) {
		// A new scroller is built only when none exists or its overshoot flag differs; the old
		// state is copied after the host holds the new scroller.
		if (host != null) {
			FlingScroller currentScoller = host.getFlingScroller();
			if (currentScoller == null || currentScoller.isOvershoot() != overshoot) {
				FlingScroller newScroller;
				if (overshoot) {
					newScroller = new OvershootFlingScroller(context, host);
				} else {
					newScroller = new FlingScroller(context, host);
				}
				host.setFlingScroller(newScroller);
				if (currentScoller != null) {
					copyState(currentScoller, newScroller);
				}
			}
		}
	}

	public void fling(int velocity) {
		// Treats the argument as a distance: launch speed sqrt(2·g·|d|) makes the fling stop after
		// exactly d. Example: gravity 4000 and d 500 give 2000 px/s and 500 ms.
		if (velocity != 0) {
			gravity *= frictionScale;
			int vel = (int) Math.sqrt(2 * Math.abs(gravity * velocity));
			int duration = (int) (vel * 1000 / Math.abs(gravity));
			if (velocity > 0) {
				this.velocity = vel;
				if (this.velocity > 0 ^ gravity > 0) {
					gravity = -gravity;
				}
				recordDistance(scrollPos, velocity, duration);
			} else {
				this.velocity = -vel;
				if (this.velocity > 0 ^ gravity > 0) {
					gravity = -gravity;
				}
				recordDistance(scrollPos, velocity, duration);
			}
			mode = 0;
			state = 1;
		}
	}

	/**
	 * scrollPos is copied directly instead of through setScrollPosition, so the host, already at
	 * that offset, is not scrolled again; the listener is attached last, once bounds and insets
	 * are set.
	 */
	private static void copyState(FlingScroller oldScroller, FlingScroller newScroller) {
		newScroller.currentTouch = oldScroller.currentTouch;
		newScroller.minX = oldScroller.minX;
		newScroller.minY = oldScroller.minY;
		newScroller.maxX = oldScroller.maxX;
		newScroller.maxY = oldScroller.maxY;
		newScroller.orientation = oldScroller.orientation;
		newScroller.scrollPos = oldScroller.scrollPos;
		// the raw bounds take effect here; setPadding below recomputes only on a change
		newScroller.updateBounds();
		newScroller.setPadding(oldScroller.leadingInset, oldScroller.trailingInset);
		newScroller.setEdgeFraction(oldScroller.edgeFraction);
		newScroller.setFlingListener(oldScroller.getFlingListener());
	}

}
