/*
 * Callback contract for reporting a new screen index and a scroll percent value.
 */
package com.evrotia.media.apps.desks.diy.frames.screen;

public interface ScrollListener {
    public void onScreenChanged(int screen);

    public void onScrollPercent(float percent);
}
