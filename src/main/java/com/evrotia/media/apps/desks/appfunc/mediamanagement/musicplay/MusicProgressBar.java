/*
 * Music-player progress slider built on TouchProgressSlider. It loads its three drawables from the
 * media manager's resources, applies one alpha to all of them, and clamps incoming progress so
 * that a small nonzero value is drawn a few pixels in. layout recomputes that minimum from the
 * current width.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.app.Activity;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.slider.TouchProgressSlider;

/**
 * <br>类描述:progress bar of the music player, with its own drawables and alpha
 * 
 */
public class MusicProgressBar extends TouchProgressSlider implements AlphaAdjustable {
    /**
     * Smallest nonzero progress that is displayed: the progress value worth seven pixels of track.
     * It stays 0 until the first layout with a nonzero width.
     */
    long minPosition = 0;

    public MusicProgressBar(Activity activity, int tickCount, int x, int y, int width, int height,
            boolean thumbVisible) {
        super(activity, tickCount, x, y, width, height, thumbVisible);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (r != l) {
            // Example: maxProgress 300000 over 600 pixels gives 300000*7/600 = 3500. The r != l
            // check avoids dividing by zero on a zero-width layout and keeps the previous value.
            minPosition = maxProgress * 7 / (r - l);
        }
        super.layout(l, t, r, b);
    }

    /**
     * This writes thumbSize.
     */
    public void setThumbSize(int size) {
        this.thumbSize = size;
    }

    /**
     * Reads through the static MediaManagementAdmin.sMediaManager, so that must be set before this
     * runs. Each call replaces all three drawables.
     */
    public void loadDrawables() {
        backgroundDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
                .getDrawable(R.drawable.ic_mp_process_bg);
        progressDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
                .getDrawable(R.drawable.ic_mp_process_played);
        thumbDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
                .getDrawable(R.drawable.ic_mp_process_current);

    }

    public void setProgress(long progress, long maxProgress) {
        // Values under 1000 snap to 0, and any other value below minPosition is raised to it. With
        // minPosition 3500, 500 shows 0, 2000 shows 3500 and 5000 shows 5000. minPosition comes
        // from the last layout, so it reflects the maxProgress in effect then, not the one passed
        // here.
        if (progress < 1000) {
            this.progress = 0;
        } else if (progress < minPosition) {
            this.progress = minPosition;
        } else {
            this.progress = progress;
        }

        this.maxProgress = maxProgress;
        requestLayout();
    }

    @Override
    public void applyAlpha(int alpha) {
        // Any drawable that is still null is skipped rather than failing.
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(alpha);
        }
        if (progressDrawable != null) {
            progressDrawable.setAlpha(alpha);
        }
        if (thumbDrawable != null) {
            thumbDrawable.setAlpha(alpha);
        }
    }
}
