package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Keeps the bounds (outWidth, outHeight, outMimeType) of image files, read once per path without
 * decoding the pixels.
 */
public class BitmapOptionsCache {
	private static BitmapOptionsCache instance;
	private HashMap<String, BitmapFactory.Options> options = new HashMap<String, BitmapFactory.Options>();

	public static synchronized BitmapOptionsCache getInstance() {
		if (instance == null) {
			instance = new BitmapOptionsCache();
		}
		return instance;
	}

	/**
	 * outWidth and outHeight are -1 when the file cannot be decoded.
	 */
	public synchronized BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options result = options.get(path);
		// Each path is decoded only once, failures included, so a file that changes later keeps
		// its first bounds.
		if (result == null) {
			result = new BitmapFactory.Options();
			result.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, result);
			// Entries are never removed, so the map grows with every path asked for.
			options.put(path, result);
		}
		return result;
	}
}
