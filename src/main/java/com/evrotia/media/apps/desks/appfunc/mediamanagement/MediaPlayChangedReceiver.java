/*
 * Follows broadcasts about playback changes and updates which audio id the owner marks as playing.
 * Other actions are ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaPlayChangedReceiver extends BroadcastReceiver {
	final MusicListPanel	owner;

	MediaPlayChangedReceiver(final MusicListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("media_play_changed")) {
			// A missing flag reads as false.
			if (intent.getExtras().getBoolean("playover")) {
				// 播放结束
				owner.setPlayingId(0L);
			} else {
				// A missing id reads as 0, the same value used when playback ends.
				long audioId = intent.getExtras().getLong("audioId");
				owner.setPlayingId(audioId);
			}
		}
	}
}
