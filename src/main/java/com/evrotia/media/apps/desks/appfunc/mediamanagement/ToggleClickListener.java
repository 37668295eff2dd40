package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final MusicListPanel	owner;

	ToggleClickListener(final MusicListPanel owner) {
		this.owner = owner;
	}

	/**
	 * Any click deletes the current selection from the library.
	 */
	public void onClick(View v) {
		owner.deleteSelectedFromLibrary();
	}
}
