/*
 * Calls the playback service's onSettingActivityStop when a broadcast with the action
 * "media_open_setting_activity_on_stop" arrives. Null intents and any other action are ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsStopReceiver extends BroadcastReceiver {
    
	SettingsStopReceiver(MusicPlaybackService service) {
		this.service = service;
	}

	final MusicPlaybackService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		  if(intent != null && "media_open_setting_activity_on_stop".equals(intent.getAction())){
			  service.onSettingActivityStop();
		  }
	}
}
