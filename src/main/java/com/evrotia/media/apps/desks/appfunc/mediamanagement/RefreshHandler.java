/*
 * Handler on the given looper that, for message 1, reloads the bar's album cover and calls
 * updatePlayButton(true). It ignores other messages.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RefreshHandler extends Handler {
	
	private final MusicPlayingBar host;
	
	RefreshHandler(MusicPlayingBar host, Looper looper) {
		super(looper);
		this.host = host;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				host.loadAlbumCover();
				host.updatePlayButton(true);
				break;
			default:
				break;
		}
	}
	
}
