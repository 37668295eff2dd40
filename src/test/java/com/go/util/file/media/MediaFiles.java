package com.go.util.file.media;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.stubs.media.MediaIndexProvider;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Real media files for the tests, and the stand-in media index over them.
 */
public class MediaFiles {

	/** Registers the stand-in index (authority "media") over this folder, with storage mounted. */
	public static MediaIndexProvider index(File folder) {
		// Storage is marked mounted before the index provider is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaIndexProvider index = Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
		index.setFolder(folder);
		return index;
	}

	public static File image(File dir, String name) throws IOException {
		// 8 × 6 solid red; PNG or JPEG is chosen by the name's extension.
		Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = file(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A WAV of the given length, tagged when title is not null. */
	public static File wav(File dir, String name, double seconds, String title, String artist,
			String album) throws Exception {
		// 8000 samples per second of 16-bit mono is 2 bytes each, so 1.5 s gives 12000 samples, or
		// 24000 bytes. The cast truncates: 0.2 s gives 1600 samples.
		byte[] pcm = new byte[(int) (8000 * seconds) * 2];
		File f = file(dir, name);
		// The length passed counts samples, not bytes, hence pcm.length / 2.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm),
				new AudioFormat(8000, 16, 1, true, false), pcm.length / 2), AudioFileFormat.Type.WAVE, f);
		return tag(f, title, artist, album);
	}

	/** An MP3 of silent 128 kbit/s frames (26 ms each), tagged when title is not null. */
	public static File mp3(File dir, String name, int frames, String title, String artist,
			String album) throws Exception {
		File f = file(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			for (int i = 0; i < frames; i++) {
				// 417 bytes per frame. Past the three header bytes, the rest stays zero because
				// Java fills new arrays with zeros.
				byte[] frame = new byte[417];
				frame[0] = (byte) 0xFF;
				frame[1] = (byte) 0xFB;
				frame[2] = (byte) 0x90;
				out.write(frame);
			}
		}
		return tag(f, title, artist, album);
	}

	/** An MP4 holding only its movie header: duration ms at a time scale of 1000. */
	public static File mp4(File dir, String name, int durationMs) throws IOException {
		ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(mvhd);
		// 108 is the box's full length: 8 bytes of size and type, six 4-byte fields, a 2-byte
		// field and 74 zero bytes, so 8 + 24 + 2 + 74.
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(1000);
		d.writeInt(durationMs);
		d.writeInt(0x00010000);
		d.writeShort(0x0100);
		d.write(new byte[74]);
		File f = file(dir, name);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			// 16 bytes: this size, the 8 characters written next, and one more int.
			out.writeInt(16);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			// The moov size counts its own 8-byte header plus the whole mvhd box.
			out.writeInt(8 + mvhd.size());
			out.writeBytes("moov");
			out.write(mvhd.toByteArray());
		}
		return f;
	}

	private static File tag(File f, String title, String artist, String album) throws Exception {
		// With a null title the file is left untagged, and artist and album go unset as well.
		if (title != null) {
			org.jaudiotagger.audio.AudioFile audio = AudioFileIO.read(f);
			Tag tag = audio.getTagOrCreateAndSetDefault();
			tag.setField(FieldKey.TITLE, title);
			tag.setField(FieldKey.ARTIST, artist);
			tag.setField(FieldKey.ALBUM, album);
			audio.commit();
		}
		return f;
	}

	private static File file(File dir, String name) {
		File f = new File(dir, name);
		// Parent folders such as Camera are created on demand.
		f.getParentFile().mkdirs();
		return f;
	}

	/** Runs the main looper until the condition holds (work also runs on worker threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 500 tries with 10 ms sleeps give the worker threads at least 5 s before failing. Each
		// try first runs whatever was posted to the main looper.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
