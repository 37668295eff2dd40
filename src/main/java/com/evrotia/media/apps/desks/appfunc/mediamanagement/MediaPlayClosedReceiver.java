/*
 * Turns a "media_play_closed" broadcast into message 1 on the owner's mainHandler, so the teardown
 * for that message runs on the handler's thread.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class MediaPlayClosedReceiver extends BroadcastReceiver
{
	MediaPlayClosedReceiver(MediaManagementPanel owner)
	{
		this.owner = owner;
	}
	
	final MediaManagementPanel owner;

	@Override
	public void onReceive(Context c, Intent i) {
		if (i.getAction().equals("media_play_closed")) {
			// Without a handler, the broadcast is dropped.
			if (owner.mainHandler != null) {
				Message msg = owner.mainHandler.obtainMessage(1);
				owner.mainHandler.sendMessage(msg);
			}
		}
	}
}
