/*
 * Writes a small tree of real files into a temporary folder: three images, tagged and untagged
 * audio, and a video. It registers a media index over that folder and has a FileEngine load types
 * 1, 2 and 3 before each test. The tests then check what the engine built from the index, how it
 * refreshes after a new file appears or a row is deleted through the content resolver, and how it
 * deletes files. Results arrive through the Calls observer, which stores each callback in plain
 * fields. The tests poll those fields with await, which idles the main looper between checks.
 */
package com.go.util.file.media;

import static com.go.util.file.media.MediaFiles.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.MediaStore;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode lets Bitmap.compress in MediaFiles.image write real PNG and JPEG data for
 * the image files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileEngineTest {
	/**
	 * Each test gets its own folder, removed afterwards, so files written or deleted in one test
	 * never reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private File root;
	private FileEngine engine;
	/**
	 * JUnit builds a new test instance per test method, so each test starts with an empty Calls
	 * and an empty log.
	 */
	private final Calls calls = new Calls();

	@Before
	public void setUp() throws Exception {
		root = tmp.getRoot();
		// Camera gets two images and Shots one, so two image folders. x.mp3 is 100 frames of about
		// 26 ms in album Second, y.wav is 1.5 s in album First, and z.wav is 0.5 s with no tags.
		// m.mp4 declares 2500 ms.
		MediaFiles.image(root, "Camera/a.png");
		MediaFiles.image(root, "Camera/b.jpg");
		MediaFiles.image(root, "Shots/c.png");
		MediaFiles.mp3(root, "Music/x.mp3", 100, "Song X", "Band", "Second");
		MediaFiles.wav(root, "Music/y.wav", 1.5, "Song Y", "Band", "First");
		MediaFiles.wav(root, "Music/z.wav", 0.5, null, null, null);
		MediaFiles.mp4(root, "Movies/m.mp4", 2500);
		// Mounts external storage and registers the index over root before the engine is created.
		MediaFiles.index(root);
		engine = new FileEngine(context);
		// Set before the first refresh so the refreshing and data-changed calls of the first load
		// land in calls.log.
		engine.setFileObserver(calls);
		// The tests show type 1 is audio, 2 video and 3 images. Each refresh must report initing
		// at once, and each type is loaded fully before the next one starts.
		for (final int type : new int[] { 1, 2, 3 }) {
			engine.refreshMediaData(type);
			assertTrue(engine.isMidiaDataIniting(type));
			await(() -> engine.isMediaDataInited(type));
		}
	}

	@After
	public void tearDown() {
		// Released after every test; setUp builds a new engine for the next one.
		engine.destroy();
	}

	@Test
	public void readsTheIndexIntoStableFoldersAlbumsAndVideos() {
		// Only the first three entries are pinned, since the later loads may append their own.
		assertEquals(Arrays.asList("setRefreshing true", "setRefreshing false", "notifyDataChanged"),
				calls.log.subList(0, 3));
		ArrayList folders = engine.getImagePaths();
		assertEquals(2, folders.size());
		Category camera = engine.getImageByPath(new File(root, "Camera").getPath());
		assertEquals("Camera", camera.alias);
		assertEquals(2, camera.files.size());
		// A file path resolves to its folder's Category, the very same instance as the folder
		// lookup.
		assertSame(camera, engine.getImageByPath(new File(root, "Camera/b.jpg").getPath()));
		assertTrue(camera.files.get(0) instanceof ImageFile);

		Category second = engine.getAudioByAlbum("Second");
		AudioFile x = (AudioFile) second.files.get(0);
		assertEquals("Song X", x.alias);
		assertEquals("Band", x.author);
		// An album's thumbnail is its song's albumId, while a song's own thumbnail is its dbId.
		assertEquals(x.albumId, second.thumbnailId);
		assertEquals(x.dbId, x.thumbnailId);
		assertEquals(new File(root, "Music/x.mp3").getPath(), x.uri);
		// 100 frames of about 26 ms give roughly 2612 ms, with 30 ms of slack either way.
		assertEquals(2612, x.duration, 30);
		// untagged: title from the file name, album from the folder
		AudioFile z = (AudioFile) engine.getAudioByAlbum("Music").files.get(0);
		assertEquals("z", z.alias);
		// 0.5 s at 8000 Hz is 4000 samples, read back as exactly 500 ms.
		assertEquals(500, z.duration);
		// Three albums: Second, First, and Music, which comes from z's folder because z has no
		// album tag.
		assertEquals(3, engine.getAlbums().size());
		assertEquals(3, engine.getAllAudio().size());

		VideoFile m = (VideoFile) engine.getAllVideo().get(0);
		// The video keeps its file name with its extension as alias, unlike z, whose title drops
		// it.
		assertEquals("m.mp4", m.alias);
		assertEquals(2500, m.duration);
		assertEquals("video/mp4", m.mimeType);

		// same instances in new lists on every call
		assertNotSame(folders, engine.getImagePaths());
		// indexOf matches by equals, so assertSame proves the list holds the same object, not an
		// equal copy.
		assertSame(x, engine.getAllAudio().get(engine.getAllAudio().indexOf(x)));
		assertSame(second, engine.getAlbums().get(engine.getAlbums().indexOf(second)));
	}

	@Test
	public void reportsFilesAddedAndRemovedWhenTheIndexChanges() throws Exception {
		List<FileInfo> before = engine.getAllAudio();
		// The new file joins album First next to y.wav.
		MediaFiles.wav(root, "Music/new.wav", 0.2, "New", "Band", "First");
		engine.refreshMediaData(1);
		// Only the new file is reported, and the instances loaded earlier stay in the list.
		await(() -> calls.added.size() == 1);
		assertEquals("New", calls.added.get(0).alias);
		assertTrue(engine.getAllAudio().containsAll(before));
		assertEquals(2, engine.getAudioByAlbum("First").size);

		// another app removes a video: the index tells the engine, which reloads
		context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.MediaColumns.DATA + "=?", new String[] { new File(root, "Movies/m.mp4").getPath() });
		// No refresh is called here: the resolver deletion alone must lead the engine to reload
		// and report the removed video.
		await(() -> calls.removed.size() == 1);
		assertEquals(2, calls.removedType);
		assertTrue(engine.getAllVideo().isEmpty());
	}

	@Test
	public void deletesFilesWithTheirRowsAndReportsEachResult() throws Exception {
		String a = new File(root, "Camera/a.png").getPath();
		// This file never existed, so it must come back in the failed list while a is deleted.
		String missing = new File(root, "Camera/gone.png").getPath();
		// a panel showing a folder shows the folder's own list
		ArrayList<FileInfo> shown = engine.getImageByPath(new File(root, "Camera").getPath()).files;
		// Kept so the test can check that the Shots list itself is emptied when its last file
		// goes.
		ArrayList<FileInfo> shots = engine.getImageByPath(new File(root, "Shots").getPath()).files;
		// Both paths go in one type 3 call, answered once through deleteFinished with the deleted
		// and failed lists.
		engine.deleteFiles(Arrays.asList(a, missing), 3);
		await(() -> calls.deleted != null);
		assertEquals(Arrays.asList(a), calls.deleted);
		assertEquals(Arrays.asList(missing), calls.failed);
		assertFalse(new File(a).exists());
		// Camera held a.png and b.jpg. The list taken before the delete now holds only b.jpg, so
		// it was changed in place.
		assertEquals(1, shown.size());
		assertSame(shown, engine.getImageByPath(new File(root, "Camera").getPath()).files);

		// the last image of a folder takes the folder with it
		String c = new File(root, "Shots/c.png").getPath();
		// A single delete answers through deleteFinished with the path and a success flag.
		engine.deleteFile(c, 3);
		await(() -> c.equals(calls.deletedPath));
		assertTrue(calls.deletedOk);
		assertNull(engine.getImageByPath(new File(root, "Shots").getPath()));
		assertTrue(shots.isEmpty());
		// The row for c.png is gone from the index as well as from the engine.
		assertEquals(0, context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.MediaColumns.DATA + "=?", new String[] { c }, null).getCount());
	}

	/**
	 * The two deleteFinished overloads overwrite their fields on each call, while added and
	 * removed accumulate across calls.
	 */
	static class Calls implements FileEngine.FileObserver {
		final ArrayList<String> log = new ArrayList<String>();
		ArrayList<FileInfo> added = new ArrayList<FileInfo>();
		ArrayList<FileInfo> removed = new ArrayList<FileInfo>();
		int removedType;
		ArrayList<String> deleted;
		ArrayList<String> failed;
		String deletedPath;
		boolean deletedOk;

		public void deleteFinished(String path, boolean ok) {
			deletedPath = path;
			deletedOk = ok;
		}

		public void deleteFinished(ArrayList<String> deleted, ArrayList<String> failed) {
			this.deleted = deleted;
			this.failed = failed;
		}

		public void filesAdded(ArrayList<FileInfo> files, int type) {
			added.addAll(files);
		}

		public void filesRemoved(ArrayList<FileInfo> files, int type) {
			removed.addAll(files);
			removedType = type;
		}

		public void setRefreshing(boolean refreshing) {
			log.add("setRefreshing " + refreshing);
		}

		public void notifyDataChanged() {
			log.add("notifyDataChanged");
		}
	}
}
