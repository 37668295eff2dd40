/*
 * Runs on the looper it is given and does the panel's deferred work. Message 1 is sent when
 * playback closes: it unregisters the close receiver, reports the audio list's sub-mode through
 * CallbackRegistry while the panel is in mode 6, and releases the player and its bridge. Message 2
 * relays out the panel and dispatches a registry callback. Other codes are ignored.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

class CleanupHandler extends Handler
{
	final MediaManagementPanel owner;
	
	CleanupHandler(MediaManagementPanel owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each field is set to null after its teardown, so a repeated message 1 skips work
			// already done; unregistering the same receiver twice would throw
			// IllegalArgumentException.
			if (owner.mediaPlayClosedReceiver != null) {
				owner.mContext.unregisterReceiver(owner.mediaPlayClosedReceiver);
				owner.mediaPlayClosedReceiver = null;
			}
			
			if (MediaManagementPanel.currentMode == 6
					&& owner.audioPanelList != null) {
				int currentSubMode = owner.audioPanelList.getMode();
				if (currentSubMode == 5) {
					CallbackRegistry.getInstance().dispatch(64L, 
							59, 
							new Object[]{Integer.valueOf(2)});
				} else if (currentSubMode == 9) {
					CallbackRegistry.getInstance().dispatch(64L, 
							59, 
							new Object[]{Integer.valueOf(7)});
				}
			}
			
			if (owner.musicPlayer != null) {
				owner.musicPlayer.release();
				owner.musicPlayer = null;
			}
			
			if (owner.musicPlayBridge != null) {
				owner.musicPlayBridge.clearFile();
				owner.musicPlayBridge = null;
			}
			break;

		case 2:
			owner.requestLayout();
			
			CallbackRegistry.getInstance().dispatch(74L, 
					78, 
					null);
			break;
		default:
			break;
		}
	}
}
