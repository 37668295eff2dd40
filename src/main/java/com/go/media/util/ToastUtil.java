package com.go.media.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrotia.core.mars.XComponent;

/**
 * Shows toasts from anywhere in the plug-in, with the plug-in's context (XComponent.mContext).
 */
public class ToastUtil {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void show(int resId, int duration) {
		show(XComponent.mContext.getText(resId), duration);
	}

	/**
	 * Shows the text now on the main thread, or posts it there.
	 */
	public static void show(final CharSequence text, final int duration) {
		final Context context = XComponent.mContext;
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
