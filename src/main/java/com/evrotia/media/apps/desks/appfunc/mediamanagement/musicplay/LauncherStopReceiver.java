/*
 * Holds a playback service and checks broadcasts for the "com.evrotia.intent.action.LAUNCHER_STOP"
 * action, but a matching intent reaches an empty branch, so playback state is not touched.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LauncherStopReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	LauncherStopReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		  if(intent != null && "com.evrotia.intent.action.LAUNCHER_STOP".equals(intent.getAction())){
			  // nothing is done when the launcher stops
		  }
	}
}
