/*
 * Starts NotificationActivity once under native graphics, prints its visible views and
 * notifications, and saves the decor view as a PNG. print walks the view tree depth first and
 * keeps all lines at one indent, and png renders into a bitmap the size of the view.
 */
package com.sytadex.golauncherex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.golauncherex.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app's start screen under Robolectric (this app's Android host here), prints what the
 * screen shows and writes it to target/start-screen.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// Runs the tasks the activity posted, such as the first pager tick, before anything is
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getTitle());
		print(root, "");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		System.out.println("screen written to " + png(root, "start-screen.png"));
	}

	static void print(View view, String indent) {
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			// Pages are printed 1-based and the pager's own children are not walked; current item
			// 16 of 32 prints as "page 17 of 32".
			System.out.println(indent + "pager: page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
			return;
		}
		if (view instanceof TextView) {
			// Button and EditText are TextView subclasses, so they print here too; "AppCompat" is
			// dropped from the class name, so AppCompatButton prints as "Button".
			System.out.println(indent + view.getClass().getSimpleName().replace("AppCompat", "") + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getChildCount() > 1) {
			System.out.println(indent + "dot: " + (view.isEnabled() ? "o" : "*"));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	static File png(View view, String name) throws Exception {
		// The view must already be laid out with a non-zero size, because createBitmap rejects
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Resolved against the working directory, under target/.
		File file = new File("target", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
