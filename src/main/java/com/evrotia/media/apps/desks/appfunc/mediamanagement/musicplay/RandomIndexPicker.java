package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import java.util.Random;

/**
 * Picks random indices and never repeats the previous one back to back when range is above 1.
 */
class RandomIndexPicker {
    private Random random = new Random();

    private int lastIndex;

    /**
     * range must be positive, or nextInt throws. lastIndex starts at 0, so the first call also
     * avoids 0 when range is above 1.
     */
    public int nextIndex(int range) {
        int idx = random.nextInt(range);

        // avoid returning the same index twice in a row when there is a choice
        while (idx == lastIndex && range > 1) {
            idx = random.nextInt(range);
        }

        lastIndex = idx;

        return idx;
    }
}
