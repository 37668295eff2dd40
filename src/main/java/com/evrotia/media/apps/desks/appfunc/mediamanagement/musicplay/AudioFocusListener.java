/*
 * Forwards every audio focus change to the service's playback handler as message 3, with the focus
 * change code carried in arg1.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    
	final MusicPlaybackService service;

	AudioFocusListener(MusicPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// message 3: audio focus changed
		service.playbackHandler.obtainMessage(3, focusChange, 0)
				.sendToTarget();
	}
}
