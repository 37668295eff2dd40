/*
 * Posts empty message 2 to the MusicPlayer's handler each time a track plays to its end, so that
 * handler can react to the finished track.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final MusicPlayer musicPlayer;
	
	PlayerCompletionListener(MusicPlayer musicPlayer) {
		this.musicPlayer = musicPlayer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		musicPlayer.handler.sendEmptyMessage(2);// 播放完毕
	}
}
