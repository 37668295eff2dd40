package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

/**
 * Loads the album artwork for the given range and then redraws the host. The bitmap is assigned
 * before invalidate so the redraw sees it.
 */
class LoadAndInvalidateTask implements Runnable {
	
	private final MusicPlayingBar host;
	private final long rangeStart;
	private final long rangeEnd;
	
	LoadAndInvalidateTask(MusicPlayingBar host, long rangeStart, long rangeEnd) {
		this.host = host;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}
	
	@Override
	public void run() {
		host.albumBitmap = MusicPlayHelper.getArtwork(
				host.context, rangeStart, rangeEnd);
		host.invalidate();
	}
}
