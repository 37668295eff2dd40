/*
 * Stops the playback service when it receives a broadcast whose action is exactly
 * "status_bar_colse"; any other action leaves playback unchanged.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusBarCloseReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	StatusBarCloseReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action =intent.getAction();
		if(action.equals("status_bar_colse")){
			service.stop();
		}
	}
}
