package com.go.media.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

/**
 * Shows toasts from anywhere in the plug-in, with the plug-in's context (the one holding its R).
 */
public class ToastUtil {
	/**
	 * Bound to the main looper, so a toast posted from any thread shows on the UI thread.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void show(int resId, int duration) {
		show(MediaManagementAdmin.sMediaManager.getContext().getText(resId), duration);
	}

	/**
	 * Shows the text now on the main thread, or posts it there.
	 */
	public static void show(final CharSequence text, final int duration) {
		final Context context = MediaManagementAdmin.sMediaManager.getContext();
		// On the main thread the toast is shown at once, without a post.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
