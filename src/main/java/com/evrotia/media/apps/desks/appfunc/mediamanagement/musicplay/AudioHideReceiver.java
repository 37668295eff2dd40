/*
 * Stops the playback service when a broadcast with the action "audio_file_be_hide" arrives, and
 * ignores null intents and every other action.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioHideReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	AudioHideReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		  if(intent != null && "audio_file_be_hide".equals(intent.getAction())){
			  service.stop();
		  }
		
	}

}
