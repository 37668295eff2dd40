/*
 * Deletes the owner's selected items from the library when tapped.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

class DeleteFromLibraryListener implements View.OnClickListener {
	final MusicListPanel	owner;

	DeleteFromLibraryListener(final MusicListPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.deleteSelectedFromLibrary();
	}
}
