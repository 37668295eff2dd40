/*
 * Handles the confirm button of a playlist chooser dialog whose radio buttons pair by index with a
 * list of playlists. The last radio button is the new-playlist option. Any other checked button
 * adds either one file or the owner's current selection to the matching playlist and dispatches a
 * callback. The dialog is dismissed once the loop has finished.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The owner supplies the selected ids and receives the pending file. The two lists must line up by
 * index for every button except the last.
 */
class AddToPlaylistClickListener implements View.OnClickListener {
	final MusicListPanel	owner;
	private final ArrayList	radioButtons;
	private final ArrayList	playlists;
	private final FileInfo	fileInfo;
	private final Dialog	dialog;

	AddToPlaylistClickListener(final MusicListPanel owner,
			final ArrayList radioButtons, final ArrayList playlists,
			final FileInfo fileInfo, final Dialog dialog) {
		this.owner = owner;
		this.radioButtons = radioButtons;
		this.playlists = playlists;
		this.fileInfo = fileInfo;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		RadioButton radioButton;
		Iterator iterator;
		PlayListInfo info;
		// Every button is visited, so each checked button acts; the single-choice rule is kept by
		// the radio buttons' own listeners, not here.
		for (iterator = radioButtons.iterator(); iterator.hasNext();) {
			radioButton = (RadioButton) iterator.next();
			if (radioButton.isChecked()
					&& radioButtons.indexOf(radioButton) != radioButtons.size() - 1) {
				// The playlist is looked up by the button's position, so a button at index 2 adds
				// to playlists.get(2).
				info = (PlayListInfo) playlists.get(radioButtons
						.indexOf(radioButton));
				// A non-null fileInfo means the dialog was opened for one file; otherwise the
				// owner's multi-selection is used.
				if (fileInfo != null) {
					MediaControler
							.getInstance()
							.addToPlayList(info.playlistId,
									new long[] { fileInfo.dbId });
				} else {
					MediaControler.getInstance().addToPlayList(info.playlistId,
							owner.getSelectedIds());
				}
				// Slot 0 carries 10 and slot 3 carries the chosen playlist; slots 1 and 2 stay
				// null.
				Object[] params = new Object[4];
				params[0] = Integer.valueOf(10);
				params[3] = info;
				CallbackRegistry.getInstance().dispatch(64L, 59, params);
			} else if (radioButton.isChecked()
					&& radioButtons.indexOf(radioButton) == radioButtons.size()
							- 1) {
				// The file is parked on the owner so it can be added after the new playlist is
				// named; files that are not AudioFile are not parked.
				if (fileInfo != null && fileInfo instanceof AudioFile) {
					owner.pendingFile = (AudioFile) fileInfo;
				}
				// The suggested name ends in one more than the playlist count, so 3 existing
				// playlists give the default name plus 4.
				new PlayListNameDialog(MediaManagementAdmin.sMediaUIManager.getContext(), null,
						owner)
						.show(MediaManagementAdmin.sMediaUIManager.getContext().getString(
								R.string.rename_window_title),
								MediaManagementAdmin.sMediaUIManager.getContext().getString(
										R.string.new_default_name)
										+ (playlists.size() + 1));
			}
		}
		dialog.dismiss();
	}
}
