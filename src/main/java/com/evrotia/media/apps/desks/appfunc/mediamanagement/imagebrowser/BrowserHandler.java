package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;


/**
 * Applies load results on the main thread. what 0..2 is a page slot: obj is the bitmap (null
 * clears the slot, or marks a failed decode when "current" is set), data holds "index" (position
 * in the file list), "current" (full-size image) and "cache" (a stand-in picture while the image
 * loads). what 3 shows the counter and name of the file at arg1.
 */
public class BrowserHandler extends Handler {
	private ImageBrowserView owner;

	public BrowserHandler(ImageBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results that arrive after release are dropped.
		if (owner.handler != this) {
			return;
		}
		if (msg.what == 3) {
			int position = msg.arg1;
			// Out-of-range positions are ignored, and the texts keep their last values.
			if (position >= 0 && position < owner.fileList.size()) {
				// The counter is 1-based: position 0 with picCount 12 reads "1/12".
				owner.picCountView.setText((position + 1) + "/" + owner.picCount);
				owner.titleView.setText(owner.getFileAt(position).fileName);
			}
			return;
		}
		ImageBrowserScaleView view = owner.scroller.getScaleViewAt(msg.what);
		// If there is no page in that slot, for example when there are fewer than three pages, the
		// result is dropped.
		if (view == null) {
			return;
		}
		Bitmap bitmap = (Bitmap) msg.obj;
		Bundle data = msg.getData();
		boolean current = data.getBoolean("current");
		view.setBitmap(bitmap, null);
		view.fileIndex = data.getInt("index");
		// Only a full-size image that did load takes touches. Cached pictures and failed decodes
		// do not.
		view.interactive = current && (bitmap != null);
		if (bitmap == null && current) {
			view.hideProgressBar();
			view.showHint();
		} else {
			view.hideHint();
			// The spinner stays while the slot is empty or holds only the cached picture.
			if (bitmap == null || data.getBoolean("cache")) {
				view.showProgressBar();
			} else {
				view.hideProgressBar();
			}
		}
	}
}
