/*
 * Opens the full-screen image browser from image folders of a host and checks fitting, paging,
 * zoom, menu actions, share, delete and closing. setUp writes three images with descending times
 * and a text file named delta.jpg that cannot be decoded and is the oldest. It also writes one
 * image alone in a Trip folder, then starts the host. Gestures are built as raw MotionEvents and
 * dispatched to the host window's decor view, and the main looper is advanced between events.
 * Results are read from the browser's views, from the scale view's bitmap and image matrix, from
 * started intents, from the window drawn into a bitmap, and from the files on disk.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.core.mars.XComponent;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFiles;
import com.sytadex.golauncherex.host.HostRun;
import com.sytadex.golauncherex.mediamanagement.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** The full-screen image browser, opened from an image folder of the example host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HostRun run;
	/**
	 * Down time of the gesture in progress: set on ACTION_DOWN and reused by every later event of
	 * the same gesture.
	 */
	private long down;

	@Before
	public void setUp() throws Exception {
		File media = tmp.newFolder("media");
		File camera = new File(media, "Camera");
		// the grid lists the newest first: alpha, bravo, charlie, delta
		String[] names = { "alpha.jpg", "bravo.png", "charlie.jpg" };
		for (int i = 0; i < names.length; i++) {
			// Times are 60 s apart going down the list, so alpha is the newest and charlie the
			// oldest of the three real images.
			MediaFiles.image(camera, names[i]).setLastModified(1700000000000L - i * 60000L);
		}
		File broken = new File(camera, "delta.jpg");
		try (FileWriter out = new FileWriter(broken)) {
			out.write("not a picture");
		}
		// Given the oldest time, the undecodable file is listed last, as 4/4.
		broken.setLastModified(1600000000000L);
		MediaFiles.image(new File(media, "Trip"), "echo.jpg");
		run = new HostRun(media);
		run.start(1);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void opensTheTappedImageFittedWithItsCountAndName() throws Exception {
		ImageBrowserView view = open("Camera", "bravo");
		assertEquals(12, run.host.browser.getMsgHandlerId());
		ImageBrowserScaleView page = view.scroller.getCurrentScaleView();
		// 8x6 pixels fill the width of the 320x470 screen, centred
		RectF shown = shown(page);
		// Fitted to the width within 1 px, and centred vertically within 1 px of half the page
		// height.
		assertEquals(page.getWidth(), shown.width(), 1);
		assertEquals(page.getHeight() / 2f, shown.centerY(), 1);
		View bar = view.findViewById(R.id.image_browser_bottom_layout);
		assertEquals(View.GONE, bar.getVisibility());
		// The bar starts hidden; a tap at the centre of the 320x470 screen shows it.
		tap(160, 235);
		run.settle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// bravo is the 2nd of the 4 files in Camera, counting delta.jpg.
		assertEquals("2/4 bravo.png", texts(view));
	}

	@Test
	public void aFileThatCannotBeDecodedShowsTheDamagedHint() throws Exception {
		ImageBrowserView view = open("Camera", "delta");
		// The damage hint lies in the page that holds the scale view, so it is looked up from the
		// scale view's parent.
		View page = (View) view.scroller.getCurrentScaleView().getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.imagebrower_image_damage).getVisibility());
		assertEquals("4/4 delta.jpg", texts(view));
	}

	@Test
	public void swipesToTheNextAndPreviousImage() throws Exception {
		ImageBrowserView view = open("Camera", "alpha");
		// Moving the finger from x 300 to x 20 drags the page left and shows the next image.
		swipe(300, 20);
		assertEquals("2/4 bravo.png", texts(view));
		// Waits for the new page's decode before its bitmap is read.
		loaded(view);
		assertNotNull(bitmap(view.scroller.getCurrentScaleView()));
		swipe(20, 300);
		assertEquals("1/4 alpha.jpg", texts(view));
		// the pages form a ring
		swipe(20, 300);
		// Going back from the first image wraps around to the last one, 4/4.
		assertEquals("4/4 delta.jpg", texts(view));
	}

	@Test
	public void zoomsByDoubleTapOrPinchAndPansInsteadOfPagingWhileZoomed() throws Exception {
		ImageBrowserView view = open("Camera", "alpha");
		ImageBrowserScaleView page = view.scroller.getCurrentScaleView();
		doubleTap(160, 235);
		assertTrue(page.isScaled());
		float left = shown(page).left;
		swipe(300, 20);
		// While zoomed, the same leftward drag keeps alpha and moves the picture left instead of
		// paging.
		assertEquals("1/4 alpha.jpg", texts(view));
		assertTrue(shown(page).left < left);
		doubleTap(160, 235);
		assertFalse(page.isScaled());
		// A second double tap resets the zoom, and the picture's left edge returns to within 1 px
		// of 0.
		assertEquals(0, shown(page).left, 1);

		// The two fingers start 80 px apart (120 and 200) and end 240 px apart (40 and 280), which
		// zooms the picture in.
		pinch(120, 200, 40, 280);
		assertTrue(page.isScaled());
		assertTrue(shown(page).width() > page.getWidth());
	}

	@Test
	public void menuRotatesSetsAsWallpaperAndShowsDetails() throws Exception {
		ImageBrowserView view = open("Camera", "alpha");
		FileInfo alpha = view.getFileAt(0);
		ImageBrowserScaleView page = view.scroller.getCurrentScaleView();
		menu(view, 0);
		// Menu item 0 rotates the 8x6 bitmap to 6x8.
		assertEquals(6, bitmap(page).getWidth());
		assertEquals(8, bitmap(page).getHeight());

		menu(view, 1);
		Intent setAs = chooserTarget();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// The target intent carries the image's MediaStore content URI, built from its database
		// id.
		assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, alpha.dbId),
				setAs.getData());

		menu(view, 2);
		String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The details text has to contain the path, the MIME type and the size, date and
		// resolution labels.
		for (String part : new String[] { alpha.fullFilePath, "image/jpeg", "Size: ", "Date: ", "Resolution: " }) {
			assertTrue(details, details.contains(part));
		}
	}

	@Test
	public void sharesTheImageAndDeletesItAfterTheConfirmDialog() throws Exception {
		ImageBrowserView view = open("Camera", "alpha");
		File alpha = new File(view.getFileAt(0).fullFilePath);
		view.findViewById(R.id.image_browser_share_btn).performClick();
		Intent send = chooserTarget();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));

		view.findViewById(R.id.image_browser_delete_btn).performClick();
		// Pressing delete alone only asks; the file goes away only after the dialog is confirmed.
		assertTrue(alpha.exists());
		confirm();
		assertFalse(alpha.exists());
		// With alpha gone, the browser shows the next image, bravo, now 1 of 3.
		assertEquals("1/3 bravo.png", texts(view));
		assertFalse(run.screen(), run.screen().contains("alpha.jpg"));
	}

	@Test
	public void backClosesTheBrowserAndShowsTheGridRefreshedAfterADelete() throws Exception {
		ImageBrowserView view = open("Camera", "alpha");
		run.key(KeyEvent.KEYCODE_BACK);
		assertNull(run.host.browser);
		assertNull(view.getParent());
		// Back removes the browser and its view, and the grid shows all 4 Camera files.
		assertTrue(run.screen(), run.screen().contains("Camera (4)"));
		// the last image lies alone on the grid's second row
		XComponent last = run.find("delta.jpg");
		int x = last.getAbsX() + last.getWidth() / 2;
		int y = last.getAbsY() + last.getHeight() / 2;
		// The centre of delta's cell is drawn in a colour other than black.
		assertTrue(drawn().getPixel(x, y) != Color.BLACK);

		// a second browser gets its own image; its title closes it too
		view = open(null, "charlie");
		assertEquals("3/4 charlie.jpg", texts(view));
		view.findViewById(R.id.image_browser_delete_btn).performClick();
		confirm();
		view.findViewById(R.id.image_browser_back_btn).performClick();
		run.settle();
		assertNull(run.host.browser);
		assertTrue(run.screen(), run.screen().contains("Camera (3)"));
		assertFalse(run.screen(), run.screen().contains("charlie.jpg"));
		// After charlie's delete the 3 images left fit on the first row, so delta's old cell on
		// the second row is drawn black.
		assertEquals(Color.BLACK, drawn().getPixel(x, y));
	}

	@Test
	public void deletingTheOnlyImageOfAFolderClosesTheBrowser() throws Exception {
		ImageBrowserView view = open("Trip", "echo");
		File echo = new File(view.getFileAt(0).fullFilePath);
		view.findViewById(R.id.image_browser_delete_btn).performClick();
		confirm();
		assertFalse(echo.exists());
		assertNull(run.host.browser);
		// Deleting the only image closes the browser, and the Trip folder shows a count of 0.
		assertTrue(run.screen(), run.screen().contains("Trip (0)"));
	}

	/** Taps the folder (null: the grid shows already), then the image. */
	private ImageBrowserView open(String folder, String image) throws Exception {
		if (folder != null) {
			run.tap(run.find(folder));
		}
		run.tap(run.find(image));
		// The browser's content view is the ImageBrowserView the tests drive.
		ImageBrowserView view = (ImageBrowserView) run.host.browser.getContentView();
		// Returns only once the first page has decoded or shown its damage hint.
		loaded(view);
		return view;
	}

	/** Waits for the shown page's decode (off the main thread): its picture, or the damaged hint. */
	private static void loaded(ImageBrowserView view) throws Exception {
		MediaFiles.await(() -> {
			ImageBrowserScaleView page = view.scroller.getCurrentScaleView();
			return page.interactive || ((View) page.getParent()).findViewById(R.id.imagebrower_image_damage)
					.getVisibility() == View.VISIBLE;
		});
	}

	private static String texts(ImageBrowserView view) {
		// Joins the position counter and the title with one space, for example "2/4 bravo.png".
		return view.picCountView.getText() + " " + view.titleView.getText();
	}

	/** What the host's window shows. */
	private Bitmap drawn() {
		View window = run.host.getWindow().getDecorView();
		// Draws the decor view into a bitmap of the window's size, so colours can be read at
		// screen coordinates.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static Bitmap bitmap(ImageBrowserScaleView page) {
		// Expects the page's drawable to be a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	/** Where the picture lies on the page. */
	private static RectF shown(ImageBrowserScaleView page) {
		RectF rect = new RectF(0, 0, bitmap(page).getWidth(), bitmap(page).getHeight());
		// Maps the bitmap's bounds through the page's image matrix, which gives the picture's
		// rectangle on the page after fit, zoom and pan.
		page.getImageMatrix().mapRect(rect);
		return rect;
	}

	private void menu(ImageBrowserView view, int item) {
		view.findViewById(R.id.image_browser_menu_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Settles so the chosen action has finished before its result is read.
		run.settle();
	}

	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.settle();
	}

	private Intent chooserTarget() {
		Intent chooser = shadowOf(run.host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent in EXTRA_INTENT, and its action is checked before that
		// intent is unwrapped.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// Touches go to the host's window, where the browser lies over the container.
	private void touch(int action, float[] xs, float y) {
		// One pointer for each x: ids 0 to n-1, all at the same y, with pressure and size set to
		// 1.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// A new gesture starts its down time here; later events reuse it, so they belong to the
		// same gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			down = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties,
				coords, 0, 0, 1, 1, 0, 0, 0, 0);
		run.host.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		// Advances the main looper 16 ms after each event, so time-based handling runs between
		// events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, new float[] { x }, y);
		touch(MotionEvent.ACTION_UP, new float[] { x }, y);
	}

	private void doubleTap(float x, float y) {
		tap(x, y);
		// The 80 ms gap keeps the second tap well within Android's double-tap timeout of 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		tap(x, y);
		run.settle();
	}

	private void swipe(float x1, float x2) {
		touch(MotionEvent.ACTION_DOWN, new float[] { x1 }, 235);
		// Ten moves of a tenth of the distance each; from 300 to 20 that is 272, 244, and so on
		// down to 20.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, new float[] { x1 + (x2 - x1) * i / 10 }, 235);
		}
		touch(MotionEvent.ACTION_UP, new float[] { x2 }, 235);
		run.settle();
	}

	/** Two fingers move apart from a and b to c and d. */
	private void pinch(float a, float b, float c, float d) {
		// The pointer index is shifted into the action's index bits, so pointer-down and
		// pointer-up refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, new float[] { a }, 235);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, new float[] { a, b }, 235);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, new float[] { a + (c - a) * i / 10, b + (d - b) * i / 10 }, 235);
		}
		// The second finger lifts first, then the first finger ends the gesture with ACTION_UP.
		touch(MotionEvent.ACTION_POINTER_UP | second, new float[] { c, d }, 235);
		touch(MotionEvent.ACTION_UP, new float[] { c }, 235);
		run.settle();
	}

	@Test
	public void deletingTheThirdImageFromTheEndShowsTheOneAfterIt() throws Exception {
		ImageBrowserView view = open("Camera", "bravo");
		view.findViewById(R.id.image_browser_delete_btn).performClick();
		confirm();
		// Deleting bravo, 2nd of 4, leaves charlie in its place as 2 of 3.
		assertEquals("2/3 charlie.jpg", texts(view));
	}
}
