/*
 * Pages content of equal size along one axis. pageSize is the view width or height, page n rests
 * at offset n·pageSize, and the host is moved by scrollBy deltas as scrollPos changes. Drags move
 * the position, damped and clamped past the first and last page. Release animates to the previous,
 * next or nearest page depending on velocity and direction. setSize and setOrientation run
 * updateOrientation, which calls setPageCount, which calls setOffsetFraction. That chain
 * recomputes the limits and puts the position back on the target page. The class also draws an
 * indicator shifted with the scroll, and maps a level 0..49 to an overshoot tension.
 */
package com.go.media.util.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.go.media.util.display.DisplayUtil;

public class PagerScroller extends ScrollerBase {
  /**
   * Fraction of a page a drag may go past either end; setOffsetFraction clamps it to 0..0.5.
   */
  protected float offsetFraction = 0.5f;
  protected float pageStep;
  protected int pageCount = 1;

  protected int pageSize = 1;

  protected float totalInverse;
  /**
   * Default page animation length in ms; flingDuration is used instead for bounces back from out
   * of range.
   */
  protected int duration = 1000;
  protected int flingDuration = 500;
  /**
   * Scroll limits while dragging past the ends, set in setOffsetFraction.
   */
  protected int minOffset;
  protected int maxOffset;

  protected int pageEndOffset;
  /**
   * Resting offset of the last page, (pageCount − 1)·pageSize; positions below 0 or at or above it
   * count as out of bounds.
   */
  protected int lastPageOffset;
  protected int targetPage;
  protected int currentPage;
  boolean dynamicIndicators = true;
  /**
   * 1/(maxOffset − minOffset), mapping a scroll offset to 0..1 for the indicator.
   */
  protected float overlapInverse = 0;
  protected boolean overscrolled;
  boolean autoLevel = true;
  protected int maxLevel = 49;
  protected int viewWidth;
  protected int viewHeight;
  protected boolean overshoot;
  protected Interpolator interpolator;
  protected PagerListener pageListener;
  protected PagerHost host;
  protected Drawable indicator;
  protected Bitmap indicatorBitmap;
  protected int indicatorY;
  protected boolean indicatorHidden;
  protected int indicatorWidth, indicatorHeight;
  protected int indicatorBase;
  private float scale = 1.0f;
  protected Paint paint;
  protected PorterDuffColorFilter indicatorTint;
  /**
   * Snapshot taken on down, and re-taken when a drag begins, that the release decision compares
   * against.
   */
  protected int downCoord;
  protected int downX;
  protected int downY;
  protected int currentX, currentY;
  protected int downPage;
  protected int downScroll;
  protected int lastCoord;
  protected int level;
  protected int lastScrollPos;
  protected VelocityTracker velocityTracker;
  protected int velocity;
  protected int velocityY;
  protected int velocityX;
  protected Interpolator defaultInterpolator;

  public PagerScroller(Context context, PagerHost host, VelocityTracker tracker) {
    super(context);
    assert host != null;
    defaultInterpolator = DEFAULT_INTERPOLATOR;
    interpolator = defaultInterpolator;

    this.host = host;
    velocityTracker = tracker == null ? new VelocityTracker() : tracker;
  }

  public PagerScroller(Context context, PagerHost host) {
    this(context, host, null);
  }

  /**
   * 設定Host的大小（寬與高）
   * 
   * @param width 寬
   * @param height 高
   */
  public void setSize(int width, int height) {
    finishAnimation();
    if (viewWidth != width || viewHeight != height) {
      // Non-positive sizes are ignored, keeping the previous size, though any animation has
      // already been finished.
      if (width > 0 && height > 0) {
        viewWidth = width;
        viewHeight = height;
        updateIndicatorPosition();
        updateOrientation();
      }
    }
  }

  @Override
  public void setOrientation(int o) {
    finishAnimation();
    if (o != orientation) {
      scrollPos = 0;
      if (o == android.widget.LinearLayout.HORIZONTAL) {
        host.scrollBy(0, -host.getScrollY());
      } else {
        host.scrollBy(-host.getScrollX(), 0);
      }
      orientation = o;
      updateOrientation();
    }
  }

  protected void updateOrientation() {
    // scrollPos and the host's offset on the active axis are both returned to 0. Forcing pageCount
    // to −1 makes setPageCount recompute even when the count is unchanged.
    scrollPos = 0;
    if (orientation == LinearLayout.HORIZONTAL) {
      pageSize = viewWidth;
      host.scrollBy(-host.getScrollX(), 0);
    } else {
      pageSize = viewHeight;
      host.scrollBy(0, -host.getScrollY());
    }

    if (pageListener != null) {
      pageListener.onSizeChanged(viewWidth, viewHeight, orientation);
    }
    int page = pageCount;
    pageCount = -1;
    setPageCount(page);

  }

  public void setPageCount(int n) {
    if (pageCount != n) {
      finishAnimation();
      // n ≤ 0 is ignored, so clampPage can rely on pageCount ≥ 1. Example: pageSize 720 and n 3
      // give lastPageOffset 1440 and pageEndOffset 2160.
      if (n > 0) {
        float oldOffset = offsetFraction;
        pageCount = n;
        // A target past the new last page moves to the last page.
        targetPage = Math.min(targetPage, pageCount - 1);
        pageStep = pageCount > 0 ? (1.0f / pageCount) : 0;
        lastPageOffset = pageSize * (pageCount - 1);
        pageEndOffset = pageSize * pageCount;
        totalInverse = pageEndOffset > 0 ? (1.0f / pageEndOffset) : 0;
        // −1 can never equal a passed fraction, so setOffsetFraction always recomputes and
        // re-places the position.
        offsetFraction = -1;/* invalidate current offset */
        setOffsetFraction(oldOffset);
      }
    }
  }

  public void setOffsetFraction(float fraction) {
    finishAnimation();
    if (offsetFraction != fraction) {
      offsetFraction = Math.max(0, Math.min(fraction, 0.5f));
      // Example with pageSize 720, lastPageOffset 1440 and fraction 0.5: minOffset −360 and
      // maxOffset min(1800, 1799) = 1799; fraction 0.25 gives −180 and 1620.
      minOffset = Math.max(-(int) (pageSize * fraction), -pageSize / 2);
      maxOffset = Math.min(lastPageOffset + (int) (pageSize * fraction),
          lastPageOffset + pageSize / 2 - 1);
      maxOffset = Math.max(minOffset, maxOffset);
      overlapInverse = maxOffset > minOffset ? (1.0f / (maxOffset - minOffset)) : 0;
      /* update the scroller */
      setScrollPosition(getTargetPage() * pageSize);
    }
  }

  @Override
  protected void setScrollPosition(int pos) {
    lastScrollPos = scrollPos;
    scrollPos = pos;
    // Host callbacks and the currentPage update happen only on a real change; the base
    // setScrollPosition is reached only when the position is unchanged.
    if (scrollPos != lastScrollPos) {
      if (orientation == LinearLayout.HORIZONTAL) {
        host.scrollBy(scrollPos - lastScrollPos, 0);
      } else {
        host.scrollBy(0, scrollPos - lastScrollPos);
      }
      host.onScrolled(scrollPos, lastScrollPos);
      int lastPage = currentPage;
      currentPage = getPageAt(scrollPos);
      if (currentPage != lastPage)
        host.onPageChanged(currentPage, lastPage);
    } else
      super.setScrollPosition(pos);
  }

  public void setInterpolator(Interpolator interpolator) {
    // null selects DEFAULT_INTERPOLATOR; the choice also becomes the default used by
    // animateToPage.
    this.interpolator = interpolator == null ? DEFAULT_INTERPOLATOR : interpolator;
    defaultInterpolator = this.interpolator;
  }

  public void setDuration(int duration) {
    this.duration = Math.max(1, duration);
  }

  public void setPageListener(PagerListener listener) {
    PagerListener last = pageListener;
    pageListener = listener;
    if (last != pageListener && last != null) {
      last.detachHost();
    }
    if (pageListener != null) {
      pageListener.attachHost(host);
    }
  }

  /**
   * 設定目前頁的index
   * 
   * @param index 目前頁的index
   */
  public void setTargetPage(int index) {
    finishAnimation();
    targetPage = index;
    // At page 0 with scrollPos 0, setScrollPosition would see no change and skip the page update,
    // so currentPage is set here; index is not clamped.
    if (targetPage == 0 && scrollPos == 0) {
      int lastPosition = currentPage;
      currentPage = 0;
      if (currentPage != lastPosition)
        host.onPageChanged(currentPage, lastPosition);
    } else
      setScrollPosition(targetPage * pageSize);
  }

  public void scrollToPercent(float percent) {
    // state 2: dragging
    if (state != 2) {
      beginDrag();
    }
    // percent runs 0..100 of lastPageOffset, e.g. 50 with 1440 gives 720; the move is measured
    // from endPos.
    int target = (int) (lastPageOffset * percent * 0.01f);
    moveScroll(target - endPos);
  }

  protected boolean animateToPage(int targetPage, int duration) {
    Interpolator newInterpolator = defaultInterpolator;
    // A position or target past either end collapses to the first or last page and uses
    // flingDuration with the overscroll interpolator.
    if (scrollPos < 0 || targetPage < 0) {
      targetPage = 0;
      duration = flingDuration;
      newInterpolator = OVERSCROLL_INTERPOLATOR;
    } else if (scrollPos >= lastPageOffset || targetPage >= pageCount) {
      targetPage = pageCount - 1;
      duration = flingDuration;
      newInterpolator = OVERSCROLL_INTERPOLATOR;
    }
    return animateTo(targetPage, duration, newInterpolator);
  }

  protected int clampPage(int page) {
    return Math.max(0, Math.min(page, pageCount - 1));
  }

  protected boolean animateTo(int page, int duration, Interpolator newInterpolator) {
    interpolator = newInterpolator == null ? DEFAULT_INTERPOLATOR : newInterpolator;
    page = clampPage(page);
    targetPage = page;
    int target = targetPage * pageSize;
    int delta = target - scrollPos;
    boolean animating;
    // Nothing to move: an active state returns to 0 with onTargetChanged, and the result says
    // whether that happened.
    if (delta == 0 && getVelocity() == 0) {
      // state 0: inactive
      int last = state;
      if (state != 0) {
        state = 0;
        host.onTargetChanged(getTargetPage());
      }
      animating = last != 0;
    } else {
      // A leftover release velocity shortens the duration so the animation starts at about the
      // finger's speed; it is then cleared so it applies once.
      if (velocity != 0 && interpolator != OVERSCROLL_INTERPOLATOR) {
        duration = Math.min(duration, computeDuration(delta, velocity));
        velocity = 0;
      }
      recordDistance(scrollPos, delta, duration);
      host.onAnimationStart();
      animating = true;
    }
    return animating;
  }

  public void scrollToPage(int page, int duration, boolean noBounce) {
    host.lockScroll();
    // Negative duration means the default; noBounce forces DEFAULT_INTERPOLATOR over any overshoot
    // one.
    duration = duration < 0 ? this.duration : duration;
    animateTo(page, duration, noBounce ? DEFAULT_INTERPOLATOR : defaultInterpolator);
  }

  public final Interpolator getDefaultInterpolator() {
    return defaultInterpolator;
  }

  public final int getViewWidth() {
    return viewWidth;
  }

  public final int getViewHeight() {
    return viewHeight;
  }

  public final int getPageSize() {
    return pageSize;
  }

  public final int getCurrentPage() {
    return currentPage;
  }

  public int getTargetPage() {
    return targetPage;
  }

  public final int getPageOffset() {
    // Positive when scrolled back before the current page's start; e.g. page 1, pageSize 720 and
    // scrollPos 600 give 120.
    return currentPage * pageSize - scrollPos;
  }

  /** Get page at the scroll position */
  protected int getPageAt(int pos) {
    // Rounds to the nearest page: with pageSize 720, pos 359 gives 0 and pos 360 gives 1; integer
    // division truncates toward zero, so pos −1000 still gives 0.
    return (pageSize / 2 + pos) / pageSize;
  }

  public boolean isOvershoot() {
    return overshoot;
  }

  @Override
  public boolean handleTouch(MotionEvent event, int action) {
    boolean result = false;
    currentX = (int) event.getX();
    currentY = (int) event.getY();
    int coord = orientation == LinearLayout.HORIZONTAL ? currentX : currentY;
    int dx = lastCoord - coord;
    lastCoord = coord;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        touchSlop = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ? touchSlopScale
            : 0;
        velocityTracker.addMovement(event);
        downCoord = lastCoord;
        downX = currentX;
        downY = currentY;
        downScroll = scrollPos;
        // The tracker is not cleared here but on release, so it starts empty only if the previous
        // gesture ended with an up or cancel.
        downPage = currentPage;
        // touched while animating: state 1 -> 3
        if (state == 1) {
          state = 3;
          host.onDragStart();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        velocityTracker.addMovement(event);
        final VelocityTracker vt = velocityTracker;
        vt.computeCurrentVelocity(1000, maxVelocity);
        velocityX = (int) vt.getXVelocity();
        velocityY = (int) vt.getYVelocity();
        velocity = orientation == LinearLayout.HORIZONTAL ? velocityX : velocityY;
        velocityTracker.clear();
        // A down that stopped an animation with no drag since is finished as a drag, so the page
        // decision below still runs.
        if (state == 3) {
          beginDrag();
          host.lockScroll();
        }
        // Fast enough and moved toward larger coordinates: go to the page before the one touched;
        // e.g. downPage 2 gives page 1. The mirror case goes to the next page.
        if (velocity > minVelocity && downCoord <= coord) {
          animateToPage(downPage - 1, duration);
        } else if (velocity < -minVelocity && downCoord >= coord) {
          animateToPage(downPage + 1, duration);
        } else {
          // A slow release settles on the nearest page; velocity is set to minVelocity so
          // animateTo bounds the duration with it.
          velocity = minVelocity;
          result = animateToPage(getPageAt(scrollPos), duration);
          break;
        }
        result = true;
        break;
      }
      case MotionEvent.ACTION_MOVE:
        velocityTracker.addMovement(event);
        if (state != 2) {
          int diff = lastCoord - downCoord;
          if (Math.abs(diff) >= touchSlop) {
            downCoord = lastCoord;
            downX = currentX;
            downY = currentY;
            beginDrag();
            host.lockScroll();
          }
        }
        // Unlike FlingScroller, the event that begins the drag also applies its delta, provided
        // beginDrag has entered the dragging state.
        if (state == 2) {
          moveScroll(dx);
        }
        result = true;
        break;
    }
    return result;
  }

  @Override
  public boolean drawContent(Canvas canvas) {
    update();
    // With fewer than one page nothing is handed to the listener and true is returned.
    return pageCount < 1 || pageListener != null && pageListener.onDraw(canvas);
  }

  public boolean isIndicatorHidden() {
    return indicatorHidden;
  }

  protected int clampScroll(int scroll) {
    // Halves the delta and limits the result to minOffset..maxOffset. Example: scrollPos −300 and
    // delta −200 give −100, cut to −60 so the position lands at −360.
    int h = scroll / 2;
    return Math.max(minOffset - scrollPos, Math.min(h, maxOffset - scrollPos));
  }

  @Override
  public void moveScroll(int delta) {
    int pos = scrollPos + delta;
    // Damping applies whenever the proposed position is out of bounds, including exactly the last
    // page's offset.
    if (pos < 0 || pos >= lastPageOffset) {
      delta = clampScroll(delta);
    }
    if (delta != 0) {
      super.moveScroll(delta);
    }
  }

  @Override
  protected void invalidateView() {
    host.invalidate();
  }

  @Override
  protected void updateAnimation(float timePosition) {
    float interpolation = interpolator.getInterpolation(timePosition);
    int pos = isDone() ? endPos : startPos + Math.round(distance * interpolation);
    // Set while an overshoot interpolator runs past 1, and cleared on the last frame.
    overscrolled = isDone() ? false : interpolation > 1;
    setScrollPosition(pos);
    if (isComplete()) {
      // onScrollEnd is skipped when the step before the end was out of bounds; onTargetChanged
      // always fires on completion.
      if (!isPreviousOutOfBounds() && pageListener != null) {
        pageListener.onScrollEnd();
      }
      host.onTargetChanged(getTargetPage());
    }
  }

  @Override
  public void finishAnimation() {
    // Only a running animation is cut short; updateAnimation(1) then places the final frame and
    // fires the completion callbacks.
    if (state == 1) {
      super.finishAnimation();
      updateAnimation(1);
    }
  }

  public boolean isScrollOutOfBounds() {
    return scrollPos < 0 || scrollPos >= lastPageOffset;
  }

  public boolean isPreviousOutOfBounds() {
    return lastScrollPos < 0 || lastScrollPos >= lastPageOffset;
  }

  public void setIndicator(Drawable indicator) {
    this.indicator = indicator;
    this.indicatorBitmap = null;
    if (this.indicator != null) {
      indicatorWidth = this.indicator.getIntrinsicWidth();
      indicatorHeight = this.indicator.getIntrinsicHeight();
      this.indicator.setBounds(0, 0, indicatorWidth, indicatorHeight);
      // For a BitmapDrawable the bitmap's own size replaces the intrinsic size; its density is
      // changed only when defaultDensityDpi is not −1 and differs from densityDpi.
      if (this.indicator instanceof BitmapDrawable) {
        indicatorBitmap = ((BitmapDrawable) this.indicator).getBitmap();
        if (DisplayUtil.defaultDensityDpi != -1 && DisplayUtil.densityDpi != DisplayUtil.defaultDensityDpi) {
          indicatorBitmap.setDensity(DisplayUtil.densityDpi);
        }
        indicatorWidth = indicatorBitmap.getWidth();
        indicatorHeight = indicatorBitmap.getHeight();
      }
      updateIndicatorPosition();
    }
  }

  public void setDynamicIndicators(Boolean enable) {
    dynamicIndicators = enable;
  }

  protected void updateIndicatorPosition() {
    // Example: indicatorBase 0, height 40, viewHeight 1280 and scale 1 give (40 − 1280)/2 = −620,
    // so drawing shifts down by 620.
    indicatorY = (int) ((indicatorBase + indicatorHeight - viewHeight / scale) / 2.0f);
  }

  protected int getIndicatorOffset(int scroll) {
    // Dynamic: slides linearly from 0 at minOffset to indicatorWidth − screenWidth at maxOffset;
    // e.g. 1440 wide on a 720 screen with offsets −360..1799 gives 360 at scroll 720. Otherwise
    // the indicator stays centered.
    return dynamicIndicators ? (int) ((indicatorWidth - DisplayUtil.screenWidth) * (scroll - minOffset)
        * overlapInverse + 0.5f) : (indicatorWidth - DisplayUtil.screenWidth) / 2;
  }

  public boolean drawIndicator(Canvas canvas, int scroll) {
    if (indicatorHidden || indicator == null) {
      return false;
    }
    int indOffset = getIndicatorOffset(scroll);
    int dx = -indOffset;
    int dy = -indicatorY;
    if (orientation == LinearLayout.HORIZONTAL) {
      // Adding scrollPos on the paging axis makes the indicator follow the host's scroll offset.
      dx += scrollPos;
    } else {
      dy += scrollPos;
    }
    // A recycled bitmap drops the indicator, so later calls return false until setIndicator is
    // called again.
    if (indicatorBitmap != null && indicatorBitmap.isRecycled()) {
      indicatorBitmap = null;
      indicator = null;
      return false;
    }
    if (indicatorBitmap != null) {
      canvas.drawBitmap(indicatorBitmap, dx, dy, paint);
    } else {
      canvas.translate(dx, dy);
      // The tint is applied only for this draw and removed after, and the canvas translation is
      // undone.
      if (indicatorTint != null)
        indicator.setColorFilter(indicatorTint);
      indicator.draw(canvas);
      if (indicatorTint != null)
        indicator.setColorFilter(null);
      canvas.translate(-dx, -dy);
    }
    return true;
  }

  public boolean drawIndicatorAtPage(Canvas canvas, int page) {
    if (indicatorHidden || indicator == null) {
      return false;
    }
    // Uses the page's resting offset and does not add scrollPos.
    int indOffset = getIndicatorOffset(clampPage(page) * pageSize);
    int dx = -indOffset;
    int dy = -indicatorY;
    if (indicatorBitmap != null && indicatorBitmap.isRecycled()) {
      indicatorBitmap = null;
      indicator = null;
      return false;
    }
    if (indicatorBitmap != null) {
      canvas.drawBitmap(indicatorBitmap, dx, dy, paint);
    } else {
      canvas.translate(dx, dy);
      if (indicatorTint != null)
        indicator.setColorFilter(indicatorTint);
      indicator.draw(canvas);
      if (indicatorTint != null)
        indicator.setColorFilter(null);
      canvas.translate(-dx, -dy);
    }
    return true;
  }

  public void updateLevel(int level) {
    // Acts only with autoLevel or when asked for exactly maxLevel; with autoLevel, the listener
    // may lower the maximum. A level of 0 or less means no overshoot.
    if (autoLevel || level == maxLevel) {
      if (autoLevel && level == maxLevel && pageListener != null) {
        level = Math.min(level, pageListener.getMaxLevel());
      }
      level = Math.min(level, maxLevel);
      if (this.level != level) {
        this.level = level;
        if (level <= 0) {
          setInterpolator(DEFAULT_INTERPOLATOR);
        } else {
          float factor = getOvershootFactor(level);
          setInterpolator(new OvershootInterpolator(factor));
        }
      }
    }
  }

  public void setMaxLevel(int maxlevel) {
    // Clamped to 0..49 so getOvershootFactor stays inside its table.
    maxLevel = Math.max(0, Math.min(maxlevel, 49));
    updateLevel(maxLevel);
  }

  public int getPagePosition() {
    int position = Math.max(0, Math.min(scrollPos, lastPageOffset));
    // Clamped scroll times 1/pageCount, rounded; e.g. 3 pages and scrollPos 1440 give 480.
    return (int) (position * pageStep + 0.5f);
  }

  public void setIndicatorHidden(boolean hide) {
    indicatorHidden = hide;
  }

  /**
   * Called on the old scroller after replaceScroller copies its state; empty here.
   */
  void onReset() {}

  public int getPreviousPage() {
    int page = currentPage;
    // Previous page is currentPage − 1 when scrolled back before it, else currentPage; −1 outside
    // 0..pageCount−1.
    if (getPageOffset() > 0) {
      page--;
    }
    return page >= 0 && page < pageCount ? page : -1;
  }

  public int getNextPage() {
    int page = -1;
    int nextPage = currentPage;
    int offset = getPageOffset();
    // −1 when resting exactly on a page; otherwise the page being scrolled into. With pageSize 720
    // and currentPage 1, scrollPos 800 gives 2 and 600 gives 1.
    if (offset != 0) {
      if (offset < 0) {
        nextPage++;
      }
      page = nextPage;
      page = page >= 0 && page < pageCount ? page : -1;
    }
    return page;
  }

  public int getDragDistance() {
    // Measured on Y since the down or drag start, whatever the orientation.
    return currentY - downY;
  }

  protected int computeDuration(int distance, int velocity) {
    // Samples the interpolator near 0 to get its starting slope; the duration makes that slope
    // match the velocity. With slope 1, distance 720 and velocity 1440 it is 500 ms.
    float velocityDis = interpolator.getInterpolation(1e-6f) * 1e6f;
    return (int) Math.abs(velocityDis * distance * 1000.0f / velocity);
  }

  public static void replaceScroller(PagerHost host, boolean overshoot) {
    if (host != null) {
      PagerScroller currentScoller = host.getPagerScroller();
      // A new scroller is built only when none exists or its overshoot flag differs; the old one
      // gets onReset after its state is copied.
      if (currentScoller == null || currentScoller.isOvershoot() != overshoot) {
        PagerScroller newScroller;
        if (overshoot) {
          newScroller = new OvershootPagerScroller(null, host);
        } else {
          newScroller = new PagerScroller(null, host);
        }
        host.setPagerScroller(newScroller);
        if (currentScoller != null) {
          copyState(currentScoller, newScroller);
          currentScoller.onReset();
        }
      }
    }
  }

  private static void copyState(PagerScroller oldScroller, PagerScroller newScroller) {
    newScroller.targetPage = oldScroller.getTargetPage();
    newScroller.indicatorBase = oldScroller.indicatorBase;
    newScroller.offsetFraction = oldScroller.offsetFraction;
    newScroller.pageCount = oldScroller.pageCount;
    newScroller.orientation = oldScroller.orientation;
    newScroller.touchSlopScale = oldScroller.touchSlopScale;
    newScroller.minVelocity = oldScroller.minVelocity;
    newScroller.maxVelocity = oldScroller.maxVelocity;
    // The tracker object is shared with the old scroller.
    newScroller.velocityTracker = oldScroller.velocityTracker;
    // setSize recomputes page limits from the copied pageCount and offsetFraction, since the new
    // scroller starts with size 0.
    newScroller.setSize(oldScroller.viewWidth, oldScroller.viewHeight);
    newScroller.setInterpolator(oldScroller.getDefaultInterpolator());
    newScroller.setDuration(oldScroller.duration);
    newScroller.setPageListener(oldScroller.pageListener);
    newScroller.setScrollPosition(oldScroller.savedScroll);
    newScroller.setIndicator(oldScroller.indicator);
    newScroller.setIndicatorHidden(oldScroller.indicatorHidden);
    // Runs after setInterpolator, so any nonzero resulting level replaces the copied interpolator
    // with an overshoot one.
    newScroller.setMaxLevel(oldScroller.maxLevel);
    newScroller.setDynamicIndicators(Boolean.valueOf(oldScroller.dynamicIndicators));
  }

  private static float getOvershootFactor(int level) {
    float[] tensions = {
        0.0f, 1.1652954f, 1.7015402f, 2.1642938f, 2.5923889f, 3.0f, 3.3940518f, 3.7784798f,
        4.155745f, 4.5274878f, 4.8948593f
    };
    level = Math.max(0, Math.min(level, 49));
    int index = level / 5;
    // Interpolates between entries five levels apart; e.g. level 7 uses entries 1 and 2 at 0.4,
    // giving about 1.38.
    return tensions[index] + (tensions[index + 1] - tensions[index]) * (level / 5f - index);
  }

  public float getScale() {
    return scale;
  }

}
