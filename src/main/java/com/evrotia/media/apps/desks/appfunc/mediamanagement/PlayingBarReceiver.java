/*
 * Listens for the "media_play_changed" broadcast. Unless playback is over, it stores the new audio
 * id on the MusicPlayingBar. It then sends message 1 to the bar's handler, with the play-over flag
 * in obj, so the bar refreshes on that handler's thread.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class PlayingBarReceiver extends BroadcastReceiver {
	
	private final MusicPlayingBar host;
	
	PlayingBarReceiver(MusicPlayingBar host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("media_play_changed")) {
			boolean playOver = intent.getExtras()
					.getBoolean("playover");
			if (!playOver) {
				long dbId = intent.getExtras().getLong("audioId");
				if (dbId != host.lastPlayedId) {
					host.lastPlayedId = dbId;
				}
			}
			Message msg = host.handler.obtainMessage(1);
			msg.obj = playOver;
			host.handler.sendMessage(msg);
		}
	}
}
