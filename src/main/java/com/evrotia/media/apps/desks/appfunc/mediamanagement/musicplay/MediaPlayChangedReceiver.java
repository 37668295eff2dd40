package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.go.util.file.media.Category;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;

import java.util.ArrayList;

/**
 * Keeps the player page in step with the service: idle when playback is over, otherwise the
 * track it reports.
 */
class MediaPlayChangedReceiver extends BroadcastReceiver {

	final MusicPlayPanel panel;

	MediaPlayChangedReceiver(MusicPlayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without extras would throw here; notifyChange puts both extras every time.
		if (intent.getExtras().getBoolean("playover")) {
			panel.showIdleState();
		} else {
			long audioId = intent.getExtras().getLong("audioId");
			// Compared before currentFileId is overwritten; an unchanged id only refreshes the
			// track info.
			boolean changed = audioId != panel.currentFileId;
			panel.currentFileId = audioId;
			panel.findCurrentFileInLibrary();
			panel.refreshTrackInfo(changed);
			if (changed) {
				// the source list scrolls to the new song
				ArrayList list = null;
				if (panel.sourceInfo instanceof Category) {
					list = ((Category) panel.sourceInfo).files;
				} else if (panel.sourceInfo instanceof PlayListInfo) {
					list = ((PlayListInfo) panel.sourceInfo).items;
				}
				// With any other kind of source the list stays null.
				panel.sendTrackEvents(list);
			}
		}
	}
}
