/*
 * Click handler for the download button. It delegates to downloadGoLauncher, which either shows a
 * toast or opens the market and closes the screen.
 */
package com.sytadex.golauncherex.notification;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

    final NotificationActivity activity;

    DownloadClickListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
        activity.downloadGoLauncher();

    }
}
