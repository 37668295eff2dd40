package com.sytadex.golauncherex.notification;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class OpenLockerClickListener implements View.OnClickListener {

	final NotificationActivity activity;

	OpenLockerClickListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		// Opens a fixed activity in the pro locker package; if it is missing, the locker's market
		// page is offered instead, as on the download button, and the screen stays open.
		mIntent.setComponent(new ComponentName ("com.evrotia.goscreenlock.pro", "com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider"));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			activity.startActivity(mIntent);
			activity.finish();
		} catch (ActivityNotFoundException e) {
			activity.downloadGoLocker();
		}
	}
}
