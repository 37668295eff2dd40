/*
 * Removes the owner's selected items from one playlist when tapped.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;

class DeleteClickListener implements View.OnClickListener {
	final MusicListPanel	owner;
	private final PlayListInfo item;

	DeleteClickListener(final MusicListPanel owner, final PlayListInfo item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(View view) {
		// In delete mode the playlist removal runs without a callback and the selection is then
		// deleted from the library too. Otherwise DeleteCallback receives the result and maps the
		// ids back to URIs.
		if (owner.deleteMode) {
			MediaControler.getInstance().deleteFromPlayList(item.playlistId,
					owner.getSelectedIds(), null);
			owner.deleteSelectedFromLibrary();
		} else {
			EventCallback callback = new DeleteCallback(this);
			MediaControler.getInstance().deleteFromPlayList(item.playlistId,
					owner.getSelectedIds(), callback);
		}
	}
}
