/*
 * Click handler for the locker download button. It calls downloadGoLocker, which opens the market
 * page or shows a toast when no market app can take it.
 */
package com.sytadex.golauncherex.notification;

import android.view.View;

class LockerDownloadClickListener implements View.OnClickListener {

    final NotificationActivity activity;
    
    LockerDownloadClickListener(NotificationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
	public void onClick(View v) {
        activity.downloadGoLocker();
    }
}
