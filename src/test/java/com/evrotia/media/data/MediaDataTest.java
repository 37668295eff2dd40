package com.evrotia.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;


import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.data.dao.MediaRecordDao;
import com.go.util.file.media.MediaDataProviderConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Playlists, hidden records and settings kept by MediaDataProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDataTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private MediaDataManager data;
	private MediaRecordDao records;

	@Before
	public void setUp() throws Exception {
		// the process-wide singleton must not keep the previous test's context
		Field f = MediaDataManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		data = MediaDataManager.getInstance(context);
		records = new MediaRecordDao(context);
	}

	@Test
	public void createsRenamesAndDeletesPlaylists() {
		long before = System.currentTimeMillis();
		PlayListInfo road = data.createPlayList("Road");
		assertTrue(road.playlistId >= before);
		assertEquals(road.createTime, road.updateTime);
		data.addPlayListFiles(road.playlistId, new long[] { 5 });

		assertTrue(data.renamePlayList(road.playlistId, "Trip"));
		Cursor c = data.queryPlayList(road.playlistId);
		assertTrue(c.moveToFirst());
		PlayListInfo read = PlayListInfo.fromCursor(c);
		c.close();
		assertEquals("Trip", read.name);
		assertEquals(4, read.type);
		assertEquals(road.createTime, read.createTime);

		assertTrue(data.deletePlayLists(new ArrayList<String>(Arrays.asList(String.valueOf(road.playlistId)))));
		assertEquals(0, count(data.queryPlayLists(null)));
		assertTrue(records.getPlaylistFileIds(road.playlistId).isEmpty());
	}

	@Test
	public void addsRemovesAndReplacesPlaylistSongs() {
		long id = data.createPlayList("Mix").playlistId;
		data.addPlayListFiles(id, new long[] { 1, 2, 3 });
		data.removePlayListFiles(id, new long[] { 2 });
		assertEquals(new HashSet<Object>(Arrays.asList(1L, 3L)),
				new HashSet<Object>(records.getPlaylistFileIds(id).values()));
		data.replacePlayListFiles(id, new long[] { 4, 5 });
		assertEquals(new HashSet<Object>(Arrays.asList(4L, 5L)),
				new HashSet<Object>(records.getPlaylistFileIds(id).values()));
	}

	@Test
	public void hidesAndUnhidesRecordsAndTheSongsOfHiddenPlaylists() {
		records.replaceUris(3, new ArrayList<String>(Arrays.asList("/sdcard/DCIM", "/sdcard/Shots")));
		records.replaceUris(1, new ArrayList<String>(Arrays.asList("Second")));
		assertEquals(2, records.getUrisByType(3).size());
		assertTrue(records.getUrisByType(1).containsKey("Second"));
		records.replaceUris(3, new ArrayList<String>(Arrays.asList("/sdcard/Shots")));
		assertFalse(records.getUrisByType(3).containsKey("/sdcard/DCIM"));
		assertEquals(1, records.getUrisByType(1).size());

		long id = data.createPlayList("Secret").playlistId;
		data.addPlayListFiles(id, new long[] { 7, 8 });
		records.replaceUris(9, new ArrayList<String>(Arrays.asList(String.valueOf(id))));
		assertEquals(new HashSet<Object>(Arrays.asList(7, 8)), records.getHiddenFileIds());
		records.replaceUris(9, new ArrayList<String>());
		assertTrue(records.getHiddenFileIds().isEmpty());
	}

	@Test
	public void keepsSettingsAndSortOrdersAcrossRestarts() {
		MediaSettings settings = new MediaSettings(context);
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
		assertEquals(1, settings.getSortType(1, 0));
		assertEquals(2, settings.loadInt("1234", 0));
		assertEquals(0, settings.loadInt("99", 0));
		assertEquals("viewer", settings.getImageOpenWay());
		assertTrue(settings.isMediaDataBeCopy());
	}

	private static int count(Cursor c) {
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
