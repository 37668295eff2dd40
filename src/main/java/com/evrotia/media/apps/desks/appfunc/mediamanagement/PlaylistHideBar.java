package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;

/**
 * A hide bar whose select-all button tracks the selection count, allowing for four non-selectable
 * entries.
 */
public class PlaylistHideBar extends MediaHideBar {

	public PlaylistHideBar(Context context, int alignMode, int anchor,
			int width, int height, int defaultMediaType) {
		super(context, alignMode, anchor, width, height, defaultMediaType);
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
