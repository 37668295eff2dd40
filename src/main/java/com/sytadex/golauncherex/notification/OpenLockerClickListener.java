package com.sytadex.golauncherex.notification;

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
		// Opens a fixed activity in the pro locker package; if it is missing, startActivity
		// throws, because no exception is caught here.
		mIntent.setComponent(new ComponentName ("com.evrotia.goscreenlock.pro", "com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider"));
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activity.startActivity(mIntent);
		activity.finish();
	}
}
