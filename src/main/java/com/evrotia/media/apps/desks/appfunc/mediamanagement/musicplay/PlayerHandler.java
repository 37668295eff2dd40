package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 refreshes the player page's progress and queues the next refresh.
 */
class PlayerHandler extends Handler {

	final MusicPlayPanel panel;

	PlayerHandler(MusicPlayPanel panel, Looper looper) {
		super(looper);
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MusicPlayPanel.REFRESH:
				// Whatever refreshProgress returns goes straight to scheduleRefresh, so each
				// refresh decides when the next one runs.
				panel.scheduleRefresh(panel.refreshProgress());
				break;
			default:
				break;
		}
	}
}
