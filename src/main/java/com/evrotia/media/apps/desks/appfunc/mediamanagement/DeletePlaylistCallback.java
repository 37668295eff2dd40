/*
 * Passes the outcome of a playlist delete to its PlaylistPanel. The event carries two string
 * lists: the ones that succeeded first, then the ones that failed.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import java.util.ArrayList;

class DeletePlaylistCallback implements EventCallback {
	
	private final PlaylistPanel host;
	
	DeletePlaylistCallback(PlaylistPanel host) {
		this.host = host;
	}

	@Override
	public void handleEvent(Object... args) {
		// Events with any other argument count are ignored.
		if (args != null && args.length == 2) {
			@SuppressWarnings("unchecked")
			ArrayList<String> success = (ArrayList<String>)args[0];
			@SuppressWarnings("unchecked")
			ArrayList<String> failed = (ArrayList<String>)args[1];
			host.deleteFinished(success, failed);
		}
	}
}
