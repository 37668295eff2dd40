/*
 * Main-thread handler that stops the analytics tracker when message 1 arrives. AnalyticThread
 * schedules that message after it starts the tracker.
 */
package com.sytadex.golauncherex.notification;

import android.os.Handler;
import android.os.Message;

class AnalyticHandler extends Handler {

    final NotificationActivity activity;

    AnalyticHandler(NotificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(Message msg) {
        // Message 1 is the only code acted on. Failures while stopping are printed and swallowed.
        switch (msg.what) {
            case 1:
                try {
                    if (activity.analytics != null) {
                        activity.analytics.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
