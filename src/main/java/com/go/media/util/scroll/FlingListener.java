/*
 * Plug-in FlingScroller attaches to its host: told of bound changes and fling end, and asked to
 * draw.
 */
package com.go.media.util.scroll;

import android.graphics.Canvas;

public interface FlingListener {
  public void onFlingEnd();

  public void onBoundsChanged(int minX, int minY, int orientation);

  public void attachScroller(FlingScroller scroller, FlingHost flingHost);

  public abstract boolean drawFling(Canvas canvas);

}
