/*
 * Moves the playback service to its next track when a broadcast whose action exactly equals
 * "status_bar_next" arrives; other actions are ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusBarNextReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	StatusBarNextReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action =intent.getAction();
		if(action.equals("status_bar_next")){
			  // Next Audio File
			  service.next();
		}
	}
}
