/*
 * Turns message 4 into a call to advancePage on the thread that built the handler.
 * ScrollTickRunnable posts that message every two seconds, and other codes are ignored.
 */
package com.sytadex.golauncherex.notification;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final NotificationActivity activity;
	
	AutoScrollHandler(NotificationActivity activity){
		super();
		this.activity =  activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 4:
			activity.advancePage();
			break;
		default:
			break;
		}
	}
}
