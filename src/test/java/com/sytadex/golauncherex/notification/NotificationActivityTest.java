/*
 * Drives NotificationActivity under Robolectric and checks several things: its preview pager and
 * dots, its Download or Use button, the download notification, the locker panel behind Back, and
 * its analytics session. Each test first shapes the package manager by installing packages or
 * adding resolve info, then starts the activity, so what the activity finds installed decides its
 * labels and targets. The session checks read AnalyticsTracker's static EVENTS list, which setUp
 * empties before each test.
 */
package com.sytadex.golauncherex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.go.media.util.analytic.AnalyticsTracker;
import com.sytadex.golauncherex.mediamanagement.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// EVENTS is static and lives for the whole run, so events from an earlier test would
		// otherwise show up in the next one's list.
		AnalyticsTracker.EVENTS.clear();
	}

	/**
	 * Only the package name is set, which is enough for the activity to see the app as installed;
	 * it stays installed for the rest of the test, including any second activity that test starts.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private NotificationActivity start() {
		return Robolectric.buildActivity(NotificationActivity.class).setup().get();
	}

	/**
	 * The data must begin with the details URI for the id followed by "&", so at least one more
	 * query parameter is required. A URI that ends right after the id fails.
	 */
	private void assertMarket(Intent intent, String packageId) {
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.android.vending", intent.getPackage());
		assertTrue(intent.getDataString(), intent.getDataString().startsWith("market://details?id=" + packageId + "&"));
	}

	@Test
	public void previewPagerDotsAndAutoScroll() throws Exception {
		NotificationActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(32, pager.getAdapter().getCount());
		// Runs the first pager tick that is posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// the first tick shows the entry page 16, whose image is the first of four
		assertEquals(16, pager.getCurrentItem());
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llayout);
		// The disabled dot marks the current image, one dot per four pages. Page 16 gives 16 mod 4
		// = 0, so dot 0 is disabled here, and page 17 after the next tick gives dot 1.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		// Waits in wall-clock time rather than looper time and then runs whatever was posted,
		// expecting the pager to have advanced exactly one page.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, pager.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
	}

	@Test
	public void downloadButtonOpensTheMarketAndFinishes() {
		NotificationActivity activity = start();
		Button download = (Button) activity.findViewById(R.id.download);
		// Nothing is installed in this test, so the button offers the download.
		assertEquals("Download", download.getText().toString());
		download.performClick();
		assertMarket(shadowOf(app).getNextStartedActivity(), "com.sytadex.go.launcherex");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void useButtonLaunchesTheInstalledLauncher() throws Exception {
		install("com.sytadex.go.launcherex");
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = "com.sytadex.go.launcherex";
		resolve.activityInfo.name = "com.sytadex.go.launcherex.Home";
		// Makes the HOME intent resolve to the installed launcher's Home activity, which the Use
		// button is expected to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, resolve);
		NotificationActivity activity = start();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the launcher installed, no download notification is posted; compare the
		// notification test, where none is installed.
		assertEquals(0, shadowOf(manager).size());

		Button use = (Button) activity.findViewById(R.id.download);
		assertEquals("Use", use.getText().toString());
		use.performClick();
		// The launch does not finish inside performClick, so the test polls for at most 50 × 100
		// ms = 5 s.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.sytadex.go.launcherex", "com.sytadex.go.launcherex.Home"), launch.getComponent());
		assertTrue(app.getSharedPreferences("notification_setting", Context.MODE_PRIVATE)
				.getBoolean("isBootFromNotification", false));
	}

	@Test
	public void notificationTapOpensTheMarketPage() throws Exception {
		start();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted on start when the launcher is missing, under this tag and id 0.
		Notification notification = shadowOf(manager).getNotification("download_notification_tag", 0);
		assertNotNull(notification);
		assertEquals("Tap to download the launcher", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the pending intent only queues its work, so the looper is idled before the
		// started activity is read.
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertMarket(shadowOf(app).getNextStartedActivity(), "com.sytadex.go.launcherex");
	}

	@Test
	public void backShowsTheLockerPanelUnlessALockerIsInstalled() {
		NotificationActivity activity = start();
		View launcherPanel = activity.findViewById(R.id.download_golauncher);
		View lockerPanel = activity.findViewById(R.id.download_golocker);
		assertEquals(View.GONE, lockerPanel.getVisibility());
		// With no locker installed, Back-up swaps the launcher panel for the locker panel instead
		// of leaving; the locker pager has 24 pages, and its dot 0 is disabled for the current
		// image.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, lockerPanel.getVisibility());
		assertEquals(View.GONE, launcherPanel.getVisibility());
		assertEquals(24, ((ViewPager) activity.findViewById(R.id.locker_viewpager)).getAdapter().getCount());
		assertFalse(((LinearLayout) activity.findViewById(R.id.locker_llayout)).getChildAt(0).isEnabled());
		activity.findViewById(R.id.locker_download).performClick();
		assertMarket(shadowOf(app).getNextStartedActivity(), "com.evrotia.goscreenlock.pro");

		// with the free locker installed, Back is left to the activity
		install("com.evrotia.goscreenlock");
		NotificationActivity second = start();
		second.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The panel stays hidden, so Back went to the activity's default handling.
		assertEquals(View.GONE, second.findViewById(R.id.download_golocker).getVisibility());
	}

	@Test
	public void installedProLockerGetsAnOpenButton() {
		install("com.evrotia.goscreenlock.pro");
		NotificationActivity activity = start();
		Button open = (Button) activity.findViewById(R.id.locker_download);
		assertEquals("Open locker", open.getText().toString());
		open.performClick();
		assertEquals(new ComponentName("com.evrotia.goscreenlock.pro",
				"com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider"),
				shadowOf(app).getNextStartedActivity().getComponent());

		// with the locker's activity missing, the locker download runs instead and the screen stays
		shadowOf(app).checkActivities(true);
		NotificationActivity second = start();
		second.findViewById(R.id.locker_download).performClick();
		assertEquals(app.getString(R.string.no_googlemarket_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void analyticsSessionStopsAfterTenMinutesOrOnExit() throws Exception {
		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		// The session start is polled for up to 5 s because it is not recorded synchronously
		// during setup.
		for (int i = 0; i < 50 && AnalyticsTracker.EVENTS.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[start]", AnalyticsTracker.EVENTS.toString());
		ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
		assertEquals("[start]", AnalyticsTracker.EVENTS.toString());
		// Together with the 9 minutes above this makes 10 minutes of looper time, which is when
		// the session stops.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertEquals("[start, stop]", AnalyticsTracker.EVENTS.toString());
		// stop records only while a session is running, so destroying after the timeout adds no
		// second stop.
		controller.destroy();
		assertEquals("[start, stop]", AnalyticsTracker.EVENTS.toString());

		AnalyticsTracker.EVENTS.clear();
		controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		for (int i = 0; i < 50 && AnalyticsTracker.EVENTS.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Destroying before the ten minutes are up ends the session, which records a single stop.
		controller.destroy();
		assertEquals("[start, stop]", AnalyticsTracker.EVENTS.toString());
	}
}
