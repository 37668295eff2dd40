/*
 * Starts playlist creation from the chooser dialog. It parks the given audio file on the owner,
 * opens the naming dialog with the default name plus 1, and then closes the chooser.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Dialog;
import android.view.View;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

class NewPlaylistClickListener implements View.OnClickListener {
	final MusicListPanel	owner;
	private final FileInfo	fileInfo;
	private final Dialog	dialog;

	NewPlaylistClickListener(final MusicListPanel owner,
			final FileInfo fileInfo, final Dialog dialog) {
		this.owner = owner;
		this.fileInfo = fileInfo;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		if (fileInfo != null && fileInfo instanceof AudioFile) {
			owner.pendingFile = (AudioFile) fileInfo;
		}
		new PlayListNameDialog(MediaManagementAdmin.sMediaUIManager.getContext(), null, owner).show(
				MediaManagementAdmin.sMediaManager.getContext().getString(
						R.string.playlist_dialog_new_title),
				MediaManagementAdmin.sMediaUIManager.getContext().getString(
						R.string.new_default_name)
						+ 1);
		dialog.dismiss();
	}
}
