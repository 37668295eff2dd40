package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

/**
 * Loads the album artwork for the given song and album and then redraws the host. The bitmap is
 * assigned before invalidate so the redraw sees it.
 */
class LoadAndInvalidateTask implements Runnable {
	
	private final MusicPlayingBar host;
	private final long songId;
	private final long albumId;
	
	LoadAndInvalidateTask(MusicPlayingBar host, long songId, long albumId) {
		this.host = host;
		this.songId = songId;
		this.albumId = albumId;
	}
	
	@Override
	public void run() {
		host.albumBitmap = MusicPlayHelper.getArtwork(
				host.context, songId, albumId);
		host.invalidate();
	}
}
