package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound service to the player page, restores its state when asked, and starts playback.
 */
class PlaybackServiceConnection implements ServiceConnection {

	final MusicPlayPanel panel;

	PlaybackServiceConnection(MusicPlayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Assigned before restorePlayback and startPlayback run, so the panel already holds the
		// stub when they are called.
		panel.player = MusicPlaybackServiceStub.asInterface(service);
		// startPlayback needs the file that restorePlayback finds.
		if (panel.restoring) {
			panel.restorePlayback();
		}
		panel.startPlayback();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The binder is gone, so the panel sees null until the service connects again.
		panel.player = null;
	}
}
