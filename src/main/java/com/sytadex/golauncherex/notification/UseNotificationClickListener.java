/*
 * Click handler for the launcher button once the launcher is installed. When a home activity's
 * package starts with the launcher prefix, BootFlagThread starts it; otherwise the click does
 * nothing.
 */
package com.sytadex.golauncherex.notification;

import android.view.View;

class UseNotificationClickListener implements View.OnClickListener {

	final NotificationActivity activity;
	
	UseNotificationClickListener(NotificationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.findLauncherPackage("com.sytadex.go.launcherex")) {
			new BootFlagThread(this).start();
		}
	}
}
