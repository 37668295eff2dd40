package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.framework.AbstractFrame;
import com.evrotia.core.framework.IFrameManager;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaInflater;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

import java.util.List;

/**
 * The host frame of the full-screen image browser (MediaManager.openImageBrowser). Once added it
 * asks MediaControler for the image to open, which arrives as message 39014; the host must give
 * the frame the id 12, the handler id that message is sent to.
 */
public class BrowserCallback extends AbstractFrame {
	/** Key events reach the browser only while no open/close animation runs. */
	public boolean enabled;
	private ImageBrowserView view;
	private boolean shown;

	public BrowserCallback(Activity activity, IFrameManager frameManager, int id) {
		super(activity, frameManager, id);
		// Inflated against the host's root so the browser gets the layout's full-screen size there.
		view = (ImageBrowserView) MediaInflater.from(MediaManagementAdmin.sMediaManager.getMediaContext())
				.inflate(R.layout.image_browser, frameManager.getRootView(), false);
		view.setCallback(this);
	}

	@Override
	public View getContentView() {
		return view;
	}

	@Override
	public void onAdd() {
		// Registered here already, as the frame manager registers the frame only after onAdd.
		MediaManagementAdmin.sMediaMessageManager.registMsgHandler(this);
		MediaControler.getInstance().getOpenImageFIle();
	}

	/**
	 * 39014: param is the index of the image, objects[0] its thumbnail (may be null), objects[1]
	 * the list {files, Boolean refresh on close}.
	 */
	@Override
	public boolean handleMessage(Object sender, int msgId, int param, Object... objects) {
		if (msgId == 39014) {
			// objects[1] must be a List holding the file list and then a Boolean. A null Boolean
			// throws when unboxed below.
			List args = (List) objects[1];
			List files = (List) args.get(0);
			Bitmap bitmap = (Bitmap) objects[0];
			// param must index into files. The thumbnail flag is just whether objects[0] was
			// non-null.
			view.show((FileInfo) files.get(param), bitmap != null, files, bitmap,
					((Boolean) args.get(1)).booleanValue());
			view.animateTo(1);
			return true;
		}
		// Other messages fall back to the frame's default handling.
		return super.handleMessage(sender, msgId, param, objects);
	}

	/**
	 * Set once the opening animation has ended; the frame then covers what lies below it.
	 */
	public void setShown(boolean shown) {
		this.shown = shown;
	}

	@Override
	public boolean isOpaque() {
		return shown;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While disabled, the key is reported as not handled, so it passes on.
		return enabled && view.onKeyUp(keyCode, event);
	}

	@Override
	public void onRemove() {
		// release runs both here and in onDestroy. If both happen, ImageBrowserView.release is
		// called twice and must cope with that.
		view.release();
	}

	@Override
	protected void onDestroy() {
		view.release();
	}
}
