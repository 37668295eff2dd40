/*
 * Background thread that creates and starts the activity's analytics tracker, then asks
 * AnalyticHandler to stop it after a delay.
 */
package com.sytadex.golauncherex.notification;

import com.go.media.util.analytic.AnalyticsTracker;

class AnalyticThread extends Thread {

	final NotificationActivity activity;
	
	AnalyticThread(NotificationActivity activity, String name) {
		super(name);
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			activity.analytics = new AnalyticsTracker(activity);
			if (activity.analytics != null) {
				activity.analytics.start();
				// 600000 ms is ten minutes. Message 1 is handled on the handler's thread, where it
				// stops the tracker.
				activity.analyticHandler.sendEmptyMessageDelayed(1, 600000);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
