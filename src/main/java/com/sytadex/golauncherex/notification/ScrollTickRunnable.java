/*
 * Loop run on a plain thread that posts message 4 to the scroll handler every 2000 ms until
 * cycleComplete is set or the thread is interrupted.
 */
package com.sytadex.golauncherex.notification;

import android.os.Message;

class ScrollTickRunnable implements Runnable {
    final NotificationActivity activity;

    ScrollTickRunnable(NotificationActivity notificationActivity) {
        activity = notificationActivity;
    }

    @Override
	public void run() {
        while (!activity.cycleComplete && !Thread.currentThread().isInterrupted()) {
            try {
                Message msg = new Message();
                msg.what = 4;
                activity.scrollHandler.sendMessage(msg);
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restoring the interrupt status makes the loop condition false, which ends the
                // thread.
                Thread.currentThread().interrupt();
            }
        }
    }
}
