/*
 * Tests MediaControler over a temp folder of generated images, songs and a video that MediaFiles
 * indexes. setUp clears three singletons, starts the plug-in through MediaManagementAdmin with a
 * message manager that never sends, loads list types 1, 2 and 3 and waits for each to finish. It
 * then picks the songs x, y and z by album. The tests read lists, hide items with
 * resetMediaHideDatas, edit playlists and recently played entries, and compare results by identity
 * or sorted by path.
 */
package com.evrotia.media.data;

import static com.go.util.file.media.MediaFiles.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.evrotia.core.message.IMessageHandler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaMessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.EventCallback;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.data.dao.MediaRecordDao;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plug-in's media lists, playlists and hidden items through MediaControler, over real files
 * in the stand-in media index.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaControlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private File root;
	private MediaControler mc;
	private AudioFile x, y, z;

	@Before
	public void setUp() throws Exception {
		// Each singleton would otherwise keep the previous test's folder and data.
		for (Class<?> c : new Class<?>[] { MediaControler.class, MediaDataManager.class, MediaSettings.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		root = tmp.getRoot();
		// Two folders of images, three songs and one video make the counts checked below.
		MediaFiles.image(root, "Camera/a.png");
		MediaFiles.image(root, "Camera/b.png");
		MediaFiles.image(root, "Shots/c.png");
		MediaFiles.mp3(root, "Music/x.mp3", 40, "Song X", "Band", "Second");
		// added two days ago
		MediaFiles.wav(root, "Music/y.wav", 0.5, "Song Y", "Band", "First")
				.setLastModified(System.currentTimeMillis() - 48 * 3600 * 1000L);
		// With no tags, z is grouped under its folder name, Music, which is how setUp finds it.
		MediaFiles.wav(root, "Music/z.wav", 0.5, null, null, null);
		MediaFiles.mp4(root, "Movies/m.mp4", 1000);
		MediaFiles.index(root);

		// the plug-in's start, as the host does it, with the host's file engine
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the constructor is used; the stub drops every message and accepts any handler.
		new MediaManagementAdmin(new MediaContext(context), activity, new IMediaMessageManager() {
			public boolean sendMessage(Object who, int handlerId, int msgId, int param, Object object, List objects) {
				return false;
			}

			public boolean registMsgHandler(IMessageHandler handler) {
				return true;
			}
		});
		MediaManagementAdmin.sMediaManager.setFileEngine(new FileEngine(context));
		mc = MediaControler.getInstance();
		// Loads each list type on a background path and waits until it reports ready, so the tests
		// see full data.
		for (final int type : new int[] { 1, 2, 3 }) {
			mc.refreshMediaData(type);
			await(() -> mc.isMediaDataInited(type));
		}
		x = (AudioFile) mc.getAudioByAlbum("Second", false).files.get(0);
		y = (AudioFile) mc.getAudioByAlbum("First", false).files.get(0);
		z = (AudioFile) mc.getAudioByAlbum("Music", false).files.get(0);
	}

	@After
	public void tearDown() {
		mc.destroyFileEngine();
	}

	@Test
	public void listsFoldersAlbumsAndVideosLeavingHiddenOnesOut() {
		// Two image folders, Camera and Shots.
		assertEquals(2, mc.getFunAppFileItems(1).size());
		Category camera = mc.getImageByPath(new File(root, "Camera/a.png").getPath());
		assertEquals(2, camera.files.size());
		assertEquals(3, mc.getFunAppFileItems(2).size());
		assertEquals(1, mc.getFunAppFileItems(3).size());
		assertTrue(mc.hasMediaData(1) && mc.hasMediaData(2) && mc.hasMediaData(3));

		String shots = new File(root, "Shots").getPath();
		String movie = new File(root, "Movies/m.mp4").getPath();
		// As the assertions show, hide type 3 hides from list 1, hide type 1 hides albums in list
		// 2, and hide type 2 hides from list 3.
		mc.resetMediaHideDatas(3, new ArrayList<String>(Arrays.asList(shots)));
		mc.resetMediaHideDatas(1, new ArrayList<String>(Arrays.asList("Second")));
		mc.resetMediaHideDatas(2, new ArrayList<String>(Arrays.asList(movie)));
		assertEquals(Arrays.asList(camera), mc.getFunAppFileItems(1));
		assertEquals(2, mc.getFunAppFileItems(2).size());
		assertTrue(mc.getFunAppFileItems(3).isEmpty());
		assertFalse(mc.getAllAudio(true, true).contains(x));
		assertEquals(1, mc.getHideFileCount(3));
		// the hiding screen lists everything, hidden ones flagged
		ArrayList all = mc.getFunAppAllFileItems(1);
		assertEquals(2, all.size());
		assertTrue(((Category) all.get(all.indexOf(mc.getImageByPath(shots)))).needHide);

		// An empty list clears every hidden entry of that type.
		mc.resetMediaHideDatas(3, new ArrayList<String>());
		assertEquals(2, mc.getFunAppFileItems(1).size());
	}

	@Test
	public void listsAllSongsTheRecentlyAddedAndHidesTheSongsOfHiddenPlaylists() {
		assertEquals(3, mc.getAllAudio(true, true).size());
		// y's file is two days old, so only x and z count as recently added.
		assertEquals(Arrays.asList(x, z), sorted(mc.getRecentAddedMusics()));
		// The all-songs list counts the three songs.
		assertEquals(3, mc.getAllPlayListInfo().count);

		PlayListInfo secret = mc.newPlayList("Secret");
		mc.addToPlayList(secret.playlistId, new long[] { y.dbId });
		mc.resetMediaHideDatas(9, new ArrayList<String>(Arrays.asList(String.valueOf(secret.playlistId))));
		assertEquals(Arrays.asList(x, z), sorted(mc.getAllAudio(true, true)));
		assertEquals(1, mc.getAudioByAlbum("First", false).files.size());
		// With the second argument true, songs of hidden playlists are also left out.
		assertTrue(mc.getAudioByAlbum("First", true).files.isEmpty());
	}

	@Test
	public void buildsThePlaylistScreenAndEditsPlaylists() {
		PlayListInfo road = mc.newPlayList("Road");
		// The new list's id is above the built-in ones.
		assertTrue(road.playlistId > 4);
		mc.addToPlayList(road.playlistId, new long[] { x.dbId, z.dbId });
		ArrayList screen = mc.getPlayListInfos(true);
		// The user list sits at index 3, between built-in types.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), types(screen));
		assertEquals(context.getString(com.sytadex.golauncherex.mediamanagement.R.string.playlist_all),
				((PlayListInfo) screen.get(0)).name);
		PlayListInfo listed = (PlayListInfo) screen.get(3);
		assertEquals(road.playlistId, listed.playlistId);
		assertEquals(2, listed.count);

		final Object[][] results = new Object[2][];
		// The first event fills results[0] and any later one overwrites results[1].
		EventCallback callback = new EventCallback() {
			public void handleEvent(Object... args) {
				results[results[0] == null ? 0 : 1] = args;
			}
		};
		assertTrue(mc.deleteFromPlayList(road.playlistId, new long[] { z.dbId }, callback));
		assertEquals(Arrays.asList(x), mc.getPlayListFiles(road.playlistId, true));
		// Saving replaces the list's contents: x is gone, and y and z are in.
		assertTrue(mc.savePlayList(road, new ArrayList<FileInfo>(Arrays.asList(y, z))));
		assertEquals(Arrays.asList(y, z), sorted(mc.getPlayListFiles(road.playlistId, true)));
		// each list's items in its own sort order: by title, or newest first
		assertEquals(Arrays.asList(y, z), ((PlayListInfo) mc.getPlayListInfos(true).get(3)).items);
		MediaSettings.peekInstance().saveInt(String.valueOf(road.playlistId), 1);
		// Key 1 under the list's id selects newest first, and y's file is the older one.
		assertEquals(Arrays.asList(z, y), ((PlayListInfo) mc.getPlayListInfos(true).get(3)).items);
		assertTrue(mc.updatePlayList(road.playlistId, "Trip"));
		assertEquals("Trip", ((PlayListInfo) mc.getPlayListInfo(road.playlistId)).name);

		// a hidden list leaves the screen, and shows flagged on the hiding screen
		mc.resetMediaHideDatas(9, new ArrayList<String>(Arrays.asList(String.valueOf(road.playlistId))));
		assertEquals(Arrays.asList(1, 2, 3, 5), types(mc.getPlayListInfos(true)));
		// Hidden, the list keeps its place at index 3 on the full screen.
		assertTrue(((PlayListInfo) mc.getPlayListInfos(false).get(3)).needHide);

		ArrayList ids = new ArrayList<String>(Arrays.asList(String.valueOf(road.playlistId)));
		mc.deletePlayLists(ids, callback);
		// The second callback passes back the same id list that was given to deletePlayLists.
		assertSame(ids, results[1][0]);
		assertEquals(Arrays.asList(1, 2, 3, 5), types(mc.getPlayListInfos(false)));
		// Deleting the list also removes its file rows.
		assertTrue(new MediaRecordDao(context).getPlaylistFileIds(road.playlistId).isEmpty());
	}

	@Test
	public void keepsRecentlyPlayedNewestFirstAndAtMost25() throws Exception {
		// -1 means nothing has been played yet.
		assertEquals(-1, mc.getLastPlayedAudioId());
		mc.addToRecentPlayList(x.dbId);
		age(x, 60);
		mc.addToRecentPlayList(y.dbId);
		assertEquals(y.dbId, mc.getLastPlayedAudioId());
		assertSame(y, mc.getAudioInfoById(mc.getLastPlayedAudioId()));
		age(y, 30);
		// played again: only its date moves
		mc.addToRecentPlayList(x.dbId);
		assertEquals(x.dbId, mc.getLastPlayedAudioId());
		// Re-adding x adds no second entry, so the list still holds x and y.
		assertEquals(Arrays.asList(x, y), sorted(mc.getPlayListFiles(2L, true)));

		long[] old = new long[25];
		for (int i = 0; i < old.length; i++) {
			old[i] = 1000 + i;
		}
		// Fills playlist 2 with 25 ids that match no audio, reaching the limit.
		mc.savePlayList(2L, old);
		mc.addToRecentPlayList(z.dbId);
		// Adding z keeps the count at 25 rather than 26.
		assertEquals(25, new MediaRecordDao(context).getPlaylistFileIds(2L).size());
		assertEquals(z.dbId, mc.getLastPlayedAudioId());
		assertNull(mc.getAudioInfoById(1000));
	}

	/** Moves a recently played entry back in time. */
	private void age(FileInfo f, long seconds) throws Exception {
		ContentValues v = new ContentValues();
		// Dates here are seconds since the epoch, so this sets the entry that many seconds back.
		v.put("date", System.currentTimeMillis() / 1000 - seconds);
		MediaDataManager.getInstance(context).updatePlayListFile(2L, f.dbId, v);
	}

	private static List<Integer> types(ArrayList lists) {
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (Object o : lists) {
			types.add(((PlayListInfo) o).type);
		}
		return types;
	}

	private static List<Object> sorted(List files) {
		ArrayList<Object> list = new ArrayList<Object>(files);
		// Sorting by full path makes comparisons order-free: x.mp3, then y.wav, then z.wav.
		list.sort((a, b) -> ((FileInfo) a).fullFilePath.compareTo(((FileInfo) b).fullFilePath));
		return list;
	}
}
