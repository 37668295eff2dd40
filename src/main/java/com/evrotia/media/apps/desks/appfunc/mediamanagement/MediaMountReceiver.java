package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Storage card mounted or unmounted: the media panel lays out again (message 2).
 */
class MediaMountReceiver extends BroadcastReceiver
{
	MediaMountReceiver(MediaManagementPanel owner)
	{
		this.owner = owner;
	}

	final MediaManagementPanel owner;

	@Override
	public void onReceive(Context c, Intent i) {
		// With no handler yet the broadcast is dropped; otherwise the layout runs on the handler's
		// looper, not inside onReceive.
		if (owner.mainHandler != null) {
			Message msg = owner.mainHandler.obtainMessage(2);
			owner.mainHandler.sendMessage(msg);
		}
	}
}
