/*
 * Checks the thumbnail flow. The first request for a key returns null and loads in the background,
 * and the bitmap arrives through the observer on the main looper. Later requests for that key
 * return the cached bitmap until it is removed, and a file that yields no thumbnail is reported
 * with a non-zero code. The observer asserts that it runs on the main looper and records the what,
 * id and result of each call.
 */
package com.go.util.file.media;

import static com.go.util.file.media.MediaFiles.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ArrayList<Object[]> calls = new ArrayList<Object[]>();
	private final MediaBroadCaster.MediaBroadCasterObserver observer = new MediaBroadCaster.MediaBroadCasterObserver() {
		public void onBCChange(int what, int id, Object result, List list) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			calls.add(new Object[] { what, id, result });
		}
	};

	@After
	public void tearDown() {
		// Torn down after each test so nothing cached here carries into another test's
		// getInstance.
		ThumbnailManager.destory();
	}

	@Test
	public void loadsOffTheMainThreadThenAnswersFromTheCache() throws Exception {
		File image = MediaFiles.image(tmp.getRoot(), "a.png");
		ThumbnailManager tm = ThumbnailManager.getInstance(RuntimeEnvironment.getApplication());
		// Returns null at once and starts a load, which later reports what 0 for id 7.
		assertNull(tm.getThumbnail(observer, "image_", 7, image.getPath()));
		await(() -> calls.size() == 1);
		assertEquals(0, calls.get(0)[0]);
		assertEquals(7, calls.get(0)[1]);
		Bitmap b = (Bitmap) calls.get(0)[2];
		// The same key now answers from the cache with the very bitmap the callback delivered.
		assertSame(b, tm.getThumbnail(observer, "image_", 7, image.getPath()));

		tm.removeThumbnai("image_", 7);
		assertNull(tm.getThumbnail(observer, "image_", 7, image.getPath()));
		// Cancels the reload started by the line above, so the next recorded call is the one for
		// id 8.
		tm.cancelLoadThumbnail(observer, "image_", 7);
		// a file that gives no thumbnail is reported as a failure
		assertNull(tm.getThumbnail(observer, "image_", 8, new File(tmp.getRoot(), "none.png").getPath()));
		await(() -> calls.size() == 2);
		assertEquals(8, calls.get(1)[1]);
		// Any non-zero code marks the failure.
		assertTrue((Integer) calls.get(1)[0] != 0);
		assertNotNull(b);
	}
}
