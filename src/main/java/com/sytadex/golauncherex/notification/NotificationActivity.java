/*
 * Promotional screen with two panes of looping image previews, one for the launcher and one for
 * the locker, each a ViewPager with page dots and a download or open button. onCreate builds both
 * pagers and starts a tick thread whose messages reach advancePage on the main thread through
 * AutoScrollHandler. It also posts a download notification while the launcher is not installed.
 * cycleComplete is the shared stop flag: it is set at the end of a pass or on a drag, and the tick
 * thread stops posting once it is true. currentMode picks the pane advancePage drives. Install
 * checks swap the buttons to open installed apps.
 */
package com.sytadex.golauncherex.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.sytadex.golauncherex.notification.util.PackageStatus;
import com.sytadex.golauncherex.notification.util.PackageUtils;
import com.go.media.util.analytic.AnalyticsTracker;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MusicPlayingBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnTouchListener
{
	private ViewPager previewPager;
	private ViewPager lockerPager;

	private PreviewPagerAdapter previewAdapter;
	private List previewViews;

	private RelativeLayout downloadGoLauncherLayout;
	private RelativeLayout downloadGoLockerLayout;

	private ImageView[] golauncherDots;
	private ImageView[] lockerDots;
	private int golauncherDotCount;
	private int golauncherPageCount;
	/**
	 * Package-private because LockerPageListener reads it to map a page position to a dot.
	 */
	int lockerDotCount;
	private int lockerPageCount;

	/**
	 * 图集滑动指针
	 * 
	 */
	private int golauncherDotIndex;
	private int lockerDotIndex;
	private Button downloadButton;
	private Button lockerDownloadButton;
	/**
	 * Written by AnalyticThread on its own thread and read by AnalyticHandler and onDestroy. It
	 * stays null until that thread has run.
	 */
	AnalyticsTracker analytics;

	/**
	 * Set by findLauncherPackage and later passed by BootFlagThread to launchPackage.
	 */
	String launcherPackage = null;
	/**
	 * Home activity found by findLauncherPackage. launchPackage uses it when the package has no
	 * launch intent.
	 */
	private ComponentName launcherComponent = null;
	SharedPreferences settings = null;
	private ProgressDialog progressDialog = null;
	/** Set to true to stop the automatic scrolling. */
	Boolean cycleComplete = false;

	/**
	 * Gives the pass start offsets: the launcher starts at 4*4 = 16 of 32 pages and the locker at
	 * 4*3 = 12 of 24. Both are multiples of the image count, so the first page shown maps to dot
	 * 0, matching the dot that initViews marks.
	 */
	private final int entryRepeats = 4;
	/** The current page of the GoLauncher preview. */
	private int golauncherPageIndex = entryRepeats * 4; // enter page

	/** The current page of the GoLocker preview. */
	private int lockerPageIndex = entryRepeats * 3; // enter page
	private int scrollDelay = 600;

	private boolean goLauncherInstalled = false;
	private boolean pendingLockerPrompt = false;
	/**
	 * Mode 1 shows the launcher pane and mode 2 the locker pane. After construction, switchMode is
	 * the only writer of currentMode.
	 */
	private final int defaultMode = 1;
	private int currentMode = defaultMode;

	/**
	 * Both handlers are built while the activity is constructed on the main thread, so messages
	 * posted from the worker threads are handled there.
	 */
	Handler analyticHandler = new AnalyticHandler(this);
	Handler scrollHandler = new AutoScrollHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first. The two init*Pages calls must come before initViews, which
		// sizes the dot arrays from the dot counts they set.
		setContentView(chooseLayout());
		initGoLauncherPages();
		initLockerPages();
		initViews();
		// The tick thread posts its first message at once, so advancePage shows page 16
		// immediately and then one page every two seconds.
		Runnable scrollRunnable = new ScrollTickRunnable(this);
		Thread scrollThread = new Thread(scrollRunnable);
		scrollThread.start();
		new AnalyticThread(this, "GoogleAnalistThread").start();
		// Runs after initViews because, when the launcher is installed, it relabels
		// downloadButton.
		checkGoLauncherInstalled();
		if (!goLauncherInstalled) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification sends this broadcast to this package only. It carries the
			// action that DownLoadReceiver checks for.
			Intent contentIntent = new Intent("com.sytadex.goluancherex.notification.DOWNLOAD_GO_LAUNCHER");
			contentIntent.setPackage(getPackageName());
			PendingIntent appIntent = PendingIntent.getBroadcast(this, 0,
					contentIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The channel id "download" must match the id given to the builder below.
			notificationManager.createNotificationChannel(new NotificationChannel("download",
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(this, "download")
					.setSmallIcon(R.drawable.notification_icon)
					.setTicker(getString(R.string.download_go_launcher_notification_content))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.download_go_launcher_notification_content))
					.setContentIntent(appIntent).build();
			// FLAG_AUTO_CANCEL removes the notification once it is tapped. The tag and id 0 match
			// the cancel call in checkGoLauncherInstalled.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(
					"download_notification_tag", 0,
					notification);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, so after the user returns from the market with the launcher
		// installed, the button switches to its use action.
		checkGoLauncherInstalled();

		// Only the pro locker package turns the locker button into an open button; the base
		// package does not.
		if (isGoScreenLockProInstalled()) {
			setupLockerButton();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		progressDialog = null;
		if (analytics != null) {
			analytics.stop();
		}
		// Killing the process also ends the tick and analytics threads and drops any pending
		// handler messages.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Scans activities that answer the home intent and keeps the first whose package name starts
	 * with prefix, storing its package and component for launchPackage. Entries with missing info
	 * are skipped. It returns false when none match, leaving both fields unchanged.
	 */
	boolean findLauncherPackage(String prefix) {

		final PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

		List<ResolveInfo> launchers = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : launchers) {
			if (info == null || info.activityInfo == null
					|| info.activityInfo.packageName == null
					|| info.activityInfo.name == null) {
				continue;
			}
			String packageName = info.activityInfo.packageName;
			if (packageName.startsWith(prefix)) {
				launcherPackage = packageName;
				this.launcherComponent = new ComponentName(packageName, info.activityInfo.name);
				return true;
			}
		}
		return false;
	}

	/**
	 * Prefers the package's own launch intent. When the package has none, it falls back to the
	 * home component saved by findLauncherPackage and passes this app's package name as an extra.
	 * With neither, nothing starts, and start failures are only printed.
	 */
	void launchPackage(String packageName) {
		final PackageManager pm = this.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

		if (launchIntent != null) {
			try {
				// setFlags replaces any flags the launch intent carried with CLEAR_TOP alone.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		} else if (this.launcherComponent != null) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setComponent(this.launcherComponent);

			try {
				mainIntent.putExtra("com.sytadex.goluancherex.notification.DOWNLOAD_GO_LAUNCHER",
						getPackageName());
				startActivity(mainIntent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Picks one of four layouts. Screens 480 pixels tall or less get a mini layout, and a country
	 * code equal to CN or ending in TW gets the non-English variant; for example, an 800-pixel
	 * screen in the US gets main_english.
	 */
	private int chooseLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		String country = getResources().getConfiguration().locale.getCountry();
		if (height <= 480) {
			if (country.equals("CN") || country.endsWith("TW")) {
				return R.layout.main_mini;
			} else {
				return R.layout.main_mini_english;
			}
		} else {
			if (country.equals("CN") || country.endsWith("TW")) {
				return R.layout.main;
			} else {
				return R.layout.main_english;
			}
		}
	}

	/**
	 * Builds 32 page views from 8 rounds of the 4 preview images, so page i shows image i % 4; for
	 * example, page 17 shows the second image. The auto-scroll runs forward from page 16 through
	 * 31 without wrapping.
	 */
	private void initGoLauncherPages() {
		previewViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();

		int[] previewImages = { R.drawable.notificationpreview1,
				R.drawable.notificationpreview2, R.drawable.notificationpreview3,
				R.drawable.notificationpreview4, };
		golauncherDotCount = previewImages.length;
		golauncherPageCount = 8 * golauncherDotCount;

		int currentRes = 0;
		for (int i = 0; i < golauncherPageCount; i++) {

			View tmpView = inflater.inflate(R.layout.viewitem, null);
			/** Find ImageView in your inflated View */
			ImageView image = (ImageView) tmpView.findViewById(R.id.preview);
			image.setBackgroundResource(previewImages[currentRes]);

			previewViews.add(tmpView);
			currentRes++;
			if (currentRes >= previewImages.length) {
				currentRes = 0;
			}
		}
		previewAdapter = new PreviewPagerAdapter(previewViews);

		previewPager = (ViewPager) findViewById(R.id.viewpager);
		previewPager.setAdapter(previewAdapter);
		// This activity receives both touches, to stop the auto-scroll on a drag, and page
		// changes, to move the dots.
		previewPager.setOnTouchListener(this);
		previewPager.setOnPageChangeListener(this);

		// Replace the pager's scroller with one of fixed duration
		try {
			// Reflection on the scroller field of ViewPager; if the field is absent, the
			// exception is caught and the default scroll speed stays.
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					previewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(previewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built the same way as the launcher pager but with 3 images and 24 pages, and page changes go
	 * to LockerPageListener instead.
	 */
	private void initLockerPages() {
		ArrayList views = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();

		int[] previewImages = { R.drawable.golocker_preview_1,
				R.drawable.golocker_preview_2, R.drawable.golocker_preview_3, };
		lockerDotCount = previewImages.length;
		lockerPageCount = 8 * lockerDotCount;

		int currentRes = 0;
		for (int i = 0; i < lockerPageCount; i++) {

			View tmpView = inflater.inflate(R.layout.viewitem, null);
			/** Find ImageView in your inflated View */
			ImageView image = (ImageView) tmpView.findViewById(R.id.preview);
			image.setBackgroundResource(previewImages[currentRes]);

			views.add(tmpView);
			currentRes++;
			if (currentRes >= previewImages.length) {
				currentRes = 0;
			}
		}

		PreviewPagerAdapter adapter = new PreviewPagerAdapter(views);
		lockerPager = (ViewPager) findViewById(R.id.locker_viewpager);
		lockerPager.setAdapter(adapter);
		lockerPager.setOnTouchListener(this);
		lockerPager.setOnPageChangeListener(new LockerPageListener(this));

		// Replace the pager's scroller with one of fixed duration
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					lockerPager.getContext(), new AccelerateInterpolator());
			mScroller.set(lockerPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		downloadGoLauncherLayout = (RelativeLayout) findViewById(R.id.download_golauncher);
		downloadGoLockerLayout = (RelativeLayout) findViewById(R.id.download_golocker);

		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.theme_Bg);

		// The cast expects the theme_Bg background to be a bitmap. It is tiled in both directions
		// to fill the layout.
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) bgLayout
				.getBackground();

		mBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.llayout);
		// The dot row must have at least one child per preview image. The disabled dot marks the
		// current page, and all the other dots are enabled.
		golauncherDots = new ImageView[golauncherDotCount];
		for (int i = 0; i < golauncherDotCount; i++) {
			golauncherDots[i] = (ImageView) dotLayout.getChildAt(i);
			golauncherDots[i].setEnabled(true);
			golauncherDots[i].setTag(i);
		}
		golauncherDotIndex = 0;
		golauncherDots[golauncherDotIndex].setEnabled(false);

		dotLayout = (LinearLayout) findViewById(R.id.locker_llayout);
		lockerDots = new ImageView[lockerDotCount];
		for (int i = 0; i < lockerDotCount; i++) {
			lockerDots[i] = (ImageView) dotLayout.getChildAt(i);
			lockerDots[i].setEnabled(true);
			lockerDots[i].setTag(i);
		}
		lockerDotIndex = 0;
		lockerDots[lockerDotIndex].setEnabled(false);

		downloadButton = (Button) findViewById(R.id.download);
		// These listeners are replaced by setupUseButton and setupLockerButton once the apps are
		// found installed.
		downloadButton.setOnClickListener(new DownloadClickListener(this));

		lockerDownloadButton = (Button) findViewById(R.id.locker_download);
		lockerDownloadButton.setOnClickListener(new LockerDownloadClickListener(
				this));

	}

	/**
	 * Called on the main thread for each tick. It shows the current index of the active pane,
	 * moves that pane's dot, then steps the index, and sets cycleComplete when the index reaches
	 * the page count. A launcher pass shows pages 16 to 31 and ends when the index reaches 32; a
	 * locker pass shows pages 12 to 23.
	 */
	public void advancePage() {
		if (currentMode == 1) {
			if (golauncherPageIndex >= 0
					&& golauncherPageIndex <= golauncherPageCount) {
				setGoLauncherPage(golauncherPageIndex);
				updateGoLauncherDots(golauncherPageIndex % golauncherDotCount);
				golauncherPageIndex++;
				if (golauncherPageIndex == golauncherPageCount
						|| golauncherPageIndex == 0) {
					cycleComplete = true;
				}
			}
		} else if (currentMode == 2) {
			if (lockerPageIndex >= 0 && lockerPageIndex < lockerPageCount) {
				setLockerPage(lockerPageIndex);
				updateLockerDots(lockerPageIndex % lockerDotCount);
				lockerPageIndex++;
				if (lockerPageIndex == lockerPageCount || lockerPageIndex == 0) {
					cycleComplete = true;
				}
			}
		}
	}

	/**
	 * Does nothing when targetMode is already current. Otherwise it shows the pane for targetMode
	 * and hides the other, resets both pagers and dot rows to page 0 and clears cycleComplete.
	 */
	private void switchMode(int targetMode) {
		if (currentMode == targetMode) {
			return;
		}
		if (targetMode == 1) {
			downloadGoLauncherLayout.setVisibility(View.VISIBLE);
			downloadGoLockerLayout.setVisibility(View.GONE);
		} else if (targetMode == 2) {
			downloadGoLauncherLayout.setVisibility(View.GONE);
			downloadGoLockerLayout.setVisibility(View.VISIBLE);
		}

		golauncherPageIndex = 0;
		lockerPageIndex = 0;
		setGoLauncherPage(golauncherPageIndex);
		updateGoLauncherDots(golauncherPageIndex % golauncherDotCount);
		setLockerPage(lockerPageIndex);
		updateLockerDots(lockerPageIndex % lockerDotCount);
		// ScrollTickRunnable checks this flag before each post.
		cycleComplete = false;

		currentMode = targetMode;
	}

	/**
	 * Stores the install state reported by PackageUtils. When the launcher is installed, the
	 * download button becomes a use button and the download notification (same tag, id 0) is
	 * withdrawn.
	 */
	private void checkGoLauncherInstalled() {
		PackageStatus pkgStatus = PackageUtils.getGoLauncherStatus(this);
		goLauncherInstalled = pkgStatus.installed ;
		if (goLauncherInstalled) {
			setupUseButton(pkgStatus);
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			notificationManager
					.cancel("download_notification_tag",
							0);
		}
	}

	/**
	 * True when either the base or the pro screen lock package is installed. The pro package is
	 * checked only when the base one is absent.
	 */
	private boolean isGoScreenLockInstalled() {
		PackageStatus lockerStatus = PackageUtils.getPackageStatus(this,
				"com.evrotia.goscreenlock");
		if (!lockerStatus.installed) {
			lockerStatus = PackageUtils.getPackageStatus(this,
					"com.evrotia.goscreenlock.pro");
		}
		return lockerStatus.installed;
	}

	/**
	 * Checks only the pro package, which is the one OpenLockerClickListener opens.
	 */
	private boolean isGoScreenLockProInstalled() {
		PackageStatus lockerStatus = PackageUtils.getPackageStatus(this,
				"com.evrotia.goscreenlock.pro");
		return lockerStatus.installed;
	}

	/**
	 * Relabels the launcher button so that a click finds and starts the installed launcher.
	 */
	private void setupUseButton(PackageStatus pkgStatus) {
		downloadButton.setText(R.string.use_notification);
		downloadButton
				.setOnClickListener(new UseNotificationClickListener(this));
	}

	/**
	 * Relabels the locker button so that a click opens the locker, falling back to its market
	 * page.
	 */
	private void setupLockerButton() {
		lockerDownloadButton.setText(R.string.open_golocker);
		lockerDownloadButton
				.setOnClickListener(new OpenLockerClickListener(this));
	}

	/**
	 * When the download service is reported running, only a toast is shown and the screen stays
	 * open. Otherwise the market page is requested and the activity finishes.
	 */
	final void downloadGoLauncher() {
		if (MusicPlayingBar.isServiceRunning(this,
				"com.sytadex.golauncherex.notification.download.GoDownloadService")) {
			Toast.makeText(this, R.string.downloading_golaunerex,
					Toast.LENGTH_LONG).show();
		} else {
			openMarket(getApplicationContext(),
					"market://details?id=com.sytadex.go.launcherex&referrer=utm_source%3DGOLauncher_GOWidget_Promotion%26utm_medium%3DHyperlink%26utm_campaign%3DGO_MediaManager");
			finish();
		}
	}

	/**
	 * Unlike downloadGoLauncher, this leaves the activity open, and a toast appears when no market
	 * app could take the link.
	 */
	final void downloadGoLocker() {

		String url = "market://details?id=com.evrotia.goscreenlock.pro&referrer=utm_source%3DGOMediaManager%26utm_medium%3DHyperlink%26utm_campaign%3DGOWidget";

		if (!openMarket(this, url)) {
			Toast.makeText(this, getString(R.string.no_googlemarket_tip),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens uri in the Play Store app only. It returns true when startActivity did not throw and
	 * false on any exception. NEW_TASK lets callers pass an application or receiver context.
	 */
	public static boolean openMarket(Context cxt, String uri) {
		boolean success = false;
		Intent marketIntent = new Intent("android.intent.action.VIEW", Uri
				.parse(uri));
		marketIntent.setPackage("com.android.vending");
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			cxt.startActivity(marketIntent);
			success = true;

		} catch (ActivityNotFoundException e) {
			// Do nth, just try to catch it
		} catch (Exception exception) {
			// Do nth, just try to catch it
		}
		return success;
	}

	/**
	 * Indices outside 0..golauncherPageCount-1 are ignored rather than passed to the pager.
	 */
	private void setGoLauncherPage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < golauncherPageCount) {
			previewPager.setCurrentItem(pageIndex);
		}
	}

	private void setLockerPage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < lockerPageCount) {
			lockerPager.setCurrentItem(pageIndex);
		}
	}

	/**
	 * Callers pass an index already reduced modulo the dot count. The previous dot is re-enabled
	 * and the new one disabled, and nothing changes when the index is already current. For
	 * example, page 17 gives 17 % 4 = 1, so dot 0 turns on and dot 1 off.
	 */
	private void updateGoLauncherDots(int index) {
		if (index >= 0 && index <= golauncherPageCount - 1
				&& golauncherDotIndex != index) {
			golauncherDots[golauncherDotIndex].setEnabled(true);
			golauncherDots[index % golauncherDotCount].setEnabled(false);
			golauncherDotIndex = index % golauncherDotCount;
		}
	}

	/**
	 * Works like updateGoLauncherDots but for the locker row. It is package-private because
	 * LockerPageListener calls it.
	 */
	final void updateLockerDots(int index) {
		if (index >= 0 && index <= lockerPageCount - 1
				&& lockerDotIndex != index) {
			lockerDots[lockerDotIndex].setEnabled(true);
			lockerDots[index % lockerDotCount].setEnabled(false);
			lockerDotIndex = index % lockerDotCount;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Fires for both swipes and auto-scroll, so the dots follow either.
	 */
	@Override
	public void onPageSelected(int position) {
		updateGoLauncherDots(position % golauncherDotCount);
	}

	/**
	 * A drag on either pager sets the stop flag, so ScrollTickRunnable stops posting. Returning
	 * false lets the pager still handle the touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (MotionEvent.ACTION_MOVE == motionevent.getAction()) {
			cycleComplete = true;
		}
		return false;
	}

	/**
	 * In the launcher pane, when neither the launcher nor any screen lock is installed, Back
	 * switches to the locker pane and consumes the key. In mode 2, or when either app is
	 * installed, Back behaves normally.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && currentMode == 1
				&& !goLauncherInstalled && !isGoScreenLockInstalled()) {
			switchMode(2);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
