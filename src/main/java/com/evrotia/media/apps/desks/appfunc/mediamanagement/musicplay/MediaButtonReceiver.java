/*
 * Turns "media_button_event" broadcasts into playback service calls. The "command" extra selects
 * pause, next, previous, a play/pause toggle, or a one-step change of the music stream volume.
 * Null intents, other actions, and missing or unknown commands are ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class MediaButtonReceiver extends BroadcastReceiver {
    
	final MusicPlaybackService service;

	MediaButtonReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		if (!"media_button_event".equals(intent.getAction())) {
			return;
		}
		
	    String command = intent.getStringExtra("command");
	    // The pause command is sent only while the service is playing, so a stopped or paused
	    // service is left alone.
	    if ("pause".equals(command)) {
	    	if(service.isPlaying()){
	    		service.pause();
	    	}
	    } else if ("next".equals(command)) {
	    	service.next();
	    } else if ("previous".equals(command)) {
	    	service.previous();
	    } else if ("togglepause".equals(command)) {
             // "togglepause" toggles: a playing service is paused, otherwise playback starts.
             if(service.isPlaying()){
                 service.pause();
             }else{
                 service.play();
             }
	    } else if ("fadedown".equals(command)) {
	    	// Lowers the music stream by one step and plays the feedback sound; "fadeup" below
	    	// raises it by one step in the same way.
	    	service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
	    } else if ("fadeup".equals(command)) {
	    	service.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
	    }
	}
}
