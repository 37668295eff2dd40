/*
 * Moves the playback service to its previous track when a broadcast whose action exactly equals
 * "status_bar_prev" arrives; every other action is ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusBarPrevReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	StatusBarPrevReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action =intent.getAction();
		  if(action.equals("status_bar_prev")){
			  // Previous Audio File
			  service.previous();
		  }
	}
}
