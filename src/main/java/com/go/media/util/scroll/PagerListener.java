/*
 * Plug-in a PagerScroller attaches to its host: told of size changes and scroll end, draws through
 * onDraw, and through getMaxLevel caps the overshoot level.
 */
package com.go.media.util.scroll;

import android.graphics.Canvas;

public interface PagerListener {

  public abstract int getMaxLevel();

  public abstract void attachHost(PagerHost host);

  public abstract void detachHost();

  public abstract void onPageScrolled(int currentPostion);

  public abstract void onPageSelected(int position);

  public abstract boolean onDraw(Canvas canvas);

  public abstract void onScrollEnd();

  public abstract void onSizeChanged(int width, int height, int orientation);

}
