package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.view.View;

/**
 * Positive button of the browser's delete dialog: deletes the image shown.
 */
public class DeleteConfirmListener implements View.OnClickListener {
	private ImageBrowserView owner;

	public DeleteConfirmListener(ImageBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.deleteCurrent();
	}
}
