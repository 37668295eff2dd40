/*
 * Turns the id lists reported after a delete into URI lists by walking every item of the owner's
 * item factory, then hands both lists to deleteFinished.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.go.util.file.media.FileInfo;

import java.util.ArrayList;

class DeleteCallback implements EventCallback {
	final DeleteClickListener	owner;

	DeleteCallback(final DeleteClickListener owner) {
		this.owner = owner;
	}

	/**
	 * parmas[0] holds the ids removed everywhere and parmas[1] the ids removed from the playlist,
	 * both as long arrays. An item whose id is in both arrays has its URI added to both lists.
	 */
	public void handleEvent(Object... parmas) {
		ArrayList deleteAll = new ArrayList();
		ArrayList deleteFromPlaylist = new ArrayList();
		long[] deleteAllIds = (long[]) parmas[0];
		long[] deleteFromPlaylistIds = (long[]) parmas[1];
		int count = owner.owner.itemFactory.getCount();
		for (int i = 0; i < count; i++) {
			Object item = owner.owner.itemFactory.getItem(i);
			if (item != null) {
				FileInfo fileInfo = (FileInfo) item;
				if (owner.owner.containsId(fileInfo.dbId, deleteAllIds)) {
					deleteAll.add(fileInfo.uri);
				}
				if (owner.owner.containsId(fileInfo.dbId, deleteFromPlaylistIds)) {
					deleteFromPlaylist.add(fileInfo.uri);
				}
			}
		}
		owner.owner.deleteFinished(deleteAll, deleteFromPlaylist);
	}
}
