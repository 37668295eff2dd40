/*
 * Closes its dialog when tapped.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final MusicListPanel	owner;
	private final Dialog	dialog;

	DismissClickListener(final MusicListPanel owner, final Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
