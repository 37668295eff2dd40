package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns a media button press (headset or remote) into the "media_button_event" broadcast that the
 * service's MediaButtonReceiver handles. The service registers it with the audio manager.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// A press sends a down and an up event; only the first down acts.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
			return;
		}
		String command = null;
		switch (event.getKeyCode()) {
			// The headset hook toggles, like play/pause.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				command = "togglepause";
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				command = "pause";
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				command = "next";
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				command = "previous";
				break;
		}
		// Other keys, including a lone play, give no command and are dropped.
		if (command != null) {
			Intent commandIntent = new Intent("media_button_event");
			commandIntent.putExtra("command", command);
			// Sent only to this app's package; the service registers its receiver as not exported.
			commandIntent.setPackage(context.getPackageName());
			context.sendBroadcast(commandIntent);
		}
	}
}
