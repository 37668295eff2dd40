/*
 * Worker started once a launcher package has been found. It starts that package, records in the
 * private preferences file that the launcher was started from the notification screen, then closes
 * the activity.
 */
package com.sytadex.golauncherex.notification;

import android.content.Context;
import android.content.SharedPreferences;

class BootFlagThread extends Thread {
    final UseNotificationClickListener clickListener;

    BootFlagThread(UseNotificationClickListener listener) {
        super();
        clickListener = listener;

    }

    @Override
	public void run() {
        clickListener.activity.launchPackage(clickListener.activity.launcherPackage);
        clickListener.activity.settings = clickListener.activity.getSharedPreferences("notification_setting",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before finish is called.
        // launcherPackage must already have been set by findLauncherPackage.
        SharedPreferences.Editor edit = clickListener.activity.settings.edit();
        edit.putBoolean("isBootFromNotification", true);
        edit.commit();
        clickListener.activity.finish();

    }
}
