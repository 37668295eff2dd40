package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;

import com.go.util.file.media.FileInfo;

/**
 * Decodes one image for a page slot off the main thread and hands it to BrowserHandler.
 * Parameters: FileInfo, the Message of the slot, Integer slot, Boolean full (screen-sized image,
 * else a half-screen preview), Boolean cache (passed on as the "cache" flag).
 */
public class ThumbnailLoadTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageBrowserView owner;
	private FileInfo file;
	private Message message;
	private boolean full;
	private boolean cache;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Screen size is read once, when the task is created, and sets the target size for every
	 * decode.
	 */
	public ThumbnailLoadTask(ImageBrowserView owner) {
		this.owner = owner;
		DisplayMetrics metrics = owner.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		file = (FileInfo) params[0];
		message = (Message) params[1];
		full = ((Boolean) params[3]).booleanValue();
		cache = ((Boolean) params[4]).booleanValue();
		// A non-positive width or height means the bounds could not be read; null then still goes
		// to the handler as the message's obj.
		BitmapFactory.Options bounds = BitmapOptionsCache.getInstance().getOptions(file.fullFilePath);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		// The sample size keeps the decoded image at least as large as it is shown when fitted
		float fit = Math.min((float) screenWidth / bounds.outWidth,
				(float) screenHeight / bounds.outHeight);
		if (!full) {
			fit /= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the power-of-two sample size while the result stays at least the fitted size.
		// E.g. 4000x3000 on a 1080x1920 screen: fit 0.27 gives sample 2 and a 2000x1500 bitmap; a
		// preview halves fit to 0.135 and gets sample 4.
		while (options.inSampleSize * 2 * fit <= 1) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(file.fullFilePath, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		Bundle data = new Bundle();
		// The index is looked up when the result arrives, not when the task started.
		data.putInt("index", owner.fileList.indexOf(file));
		data.putBoolean("current", full);
		data.putBoolean("cache", cache);
		message.obj = bitmap;
		message.setData(data);
		message.sendToTarget();
	}
}
