/*
 * Media edit bar for playlists, the same as the base bar except that its share button is removed.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;

public class PlaylistEditBar extends MediaEditBar {
	public PlaylistEditBar(Context context, int groupId, int x, int y, int width, int height) {
		super(context, groupId, x, y, width, height);
		removeComponent(shareButton);
	}
}
