/*
 * Hide bar for playlists that sets its toggle to state 0 when nothing is selected and to state 1
 * near full selection.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;

public class PlaylistHideBar extends MediaHideBar {

	public PlaylistHideBar(Context context, int id, int left,
			int top, int width, int height) {
		super(context, id, left, top, width, height);
	}
	
	@Override
	public void onSelectionChanged(int selectCount, int totalCount) {
		if (selectCount == 0) {
			toggleButton.setState(0);
		} else if (selectCount >= totalCount - 4) {
			toggleButton.setState(1);
		}
	}

}
