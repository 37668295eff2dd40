/*
 * Tests that MediaSettings values survive a new MediaDataProvider and fresh settings objects, and
 * that MediaDataManager reports failure once its playlist tables are gone. setUp clears the
 * manager singleton, so each test gets one bound to its own context.
 */
package com.evrotia.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.media.apps.settings.MediaSettings;
import com.go.util.file.media.MediaDataProviderConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Settings kept by MediaDataProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// the process-wide singleton must not keep the previous test's context
		Field f = MediaDataManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void keepsSettingsAndSortOrdersAcrossRestarts() {
		MediaSettings settings = new MediaSettings(context);
		// The value expected when nothing has been stored for key 7.
		assertEquals(1, settings.getSortType(7, 0));
		assertEquals(7, settings.getMusicDefaultOpenType());
		settings.setSortType(7, 0);
		settings.setSortType(3, 2);
		settings.saveInt("1234", 2);
		settings.setImageOpenWay("viewer");
		settings.setMediaDataBeCopy(true);

		// a new provider over the same database file, and new settings without caches
		Robolectric.setupContentProvider(MediaDataProvider.class, MediaDataProviderConstants.AUTHORITY);
		settings = new MediaSettings(context);
		assertEquals(0, settings.getSortType(7, 1));
		assertEquals(2, settings.getSortType(3, 1));
		// Key 1 was never set, so the default comes back.
		assertEquals(1, settings.getSortType(1, 0));
		assertEquals(2, settings.loadInt("1234", 0));
		// A missing key returns the given default.
		assertEquals(0, settings.loadInt("99", 0));
		assertEquals("viewer", settings.getImageOpenWay());
		assertTrue(settings.isMediaDataBeCopy());
	}

	@Test
	public void aPlaylistOrItsFilesThatCannotBeStoredAreNotReportedAsStored() {
		MediaDataManager manager = MediaDataManager.getInstance(context);
		// Opening a query forces the database and its tables to be created before they are
		// dropped.
		manager.queryPlayLists(null).close();
		// the database has lost its playlist tables, so every insert into them fails
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				context.getDatabasePath(MediaDatabaseHelper.getDatabaseFileName()).getPath(), null, 0);
		db.execSQL("drop table playlisttable");
		db.execSQL("drop table playlistfiletable");
		db.close();
		// Creation fails, so null is returned rather than a playlist with no stored row.
		assertNull(manager.createPlayList("Road"));
		assertFalse(manager.addPlayListFiles(5L, new long[] { 1L, 2L }));
	}
}
