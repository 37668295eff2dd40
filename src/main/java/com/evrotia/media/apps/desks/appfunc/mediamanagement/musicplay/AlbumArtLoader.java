package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.sytadex.golauncherex.mediamanagement.R;

/**
 * Loads the album art of the playing song off the UI thread and redraws the cover with it.
 */
class AlbumArtLoader implements Runnable {

	final MusicPlayPanel panel;
	private final long albumId;
	private final long songId;

	/**
	 * The constructor takes the album id first, but getArtwork takes the song id first.
	 */
	AlbumArtLoader(MusicPlayPanel panel, long albumId, long songId) {
		this.panel = panel;
		this.albumId = albumId;
		this.songId = songId;
	}

	@Override
	public void run() {
		Bitmap bitmap = MusicPlayHelper.getArtwork(panel.context, songId, albumId);
		// Without art, the default cover (not the art of the song before).
		if (bitmap != null) {
			panel.defaultCover = new BitmapDrawable(panel.context.getResources(), bitmap);
		} else {
			panel.defaultCover = panel.context.getResources().getDrawable(R.drawable.ic_mp_album_cover_default);
		}
		panel.renderCover();
		panel.needsRefresh = true;
	}
}
