/*
 * Edit bar for playlist selection mode. It drops the share button and puts a rename button ahead
 * of done. Clicks on the toggle, delete, rename and done icons go to the action callback. Rename
 * is enabled only when exactly one item is selected. Its dialog opens only when the callback is a
 * PlaylistPanel, using that panel's selected playlist and its current name as the default text.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

public class PlaylistOperationsView extends MediaEditBar {
	
	protected MediaItemPanel renameButton;

	public PlaylistOperationsView(Context context, int id, int left,
			int top, int width, int height) {
		super(context, id, left, top, width, height);
		// Done is removed here and added back last, so rename comes before it in the component
		// order.
		removeComponent(shareButton);
		removeComponent(doneButton);
		renameButton = new MediaItemPanel(activity, id, 0, 0, buttonHeight, buttonHeight);
		renameButton.setClickListener(this);
		renameButton.setAlignMode(4);
		renameButton.setTextResource(R.string.edit_button_rename);
		renameButton.setTextSize(textSize);
		addComponent(renameButton);
		addComponent(doneButton);
	}

	@Override
	public void applyTitle(final String title) {
		super.applyTitle(title);
		// Icons are set here rather than in the constructor, and each one is applied only when the
		// resource lookup returns non-null.
		Resources res = host.getContext().getResources();
		Drawable icon = res.getDrawable(R.drawable.appfunc_mediamanagement_button_rename);
		if (icon != null) {
			renameButton.setIconDrawable(icon);
		}
		Drawable iconOverlay = res.getDrawable(R.drawable.appfunc_mediamanagement_button_rename_light);
		if (iconOverlay != null) {
			renameButton.setIconOverlay(iconOverlay);
		}
	}
	
	@Override
	public void onClick(XComponent component) {
		// Clicks do nothing until an action callback has been set.
		if (actionCallback != null) {
			if (component == toggleButton.getIconComponent()) {
				// State 0 selects all and state 1 clears the selection. Any other state does
				// nothing.
				if (toggleButton.getState() == 0) {
					actionCallback.selectAll();
				} else if (toggleButton.getState() == 1) {
					actionCallback.clearSelection();
				}
			} else if (component == deleteButton.getIconComponent()) {
				// Delete passes the confirmation message id to confirmDelete.
				actionCallback.confirmDelete(R.string.delete_list_message);
			} else if (component == renameButton.getIconComponent()) {
				// rename
				showRenameDialog();
			} else if (component == doneButton.getIconComponent()) {
				actionCallback.setSelectionMode(false);
			}
		}
	}
	
	private void showRenameDialog() {
		// Rename only works inside PlaylistPanel. If no item is selected, playlist is null and
		// reading playlist.name throws.
		if (actionCallback instanceof PlaylistPanel) {
			PlaylistPanel panel = ((PlaylistPanel)actionCallback);
			PlayListInfo playlist = panel.getSelectedPlaylist();
			new PlayListNameDialog(MediaManagementAdmin.sMediaUIManager.getContext(),
				playlist, actionCallback).show(
						MediaManagementAdmin.sMediaUIManager.getContext().getString(R.string.playlist_dialog_rename_title),
						playlist.name);
		}
	}
	
    @Override
    public void onSelectionChanged(final int selected, final int total) {
    	super.onSelectionChanged(selected, total);
    	if (selected == 1) { // 单选的情况：可以重命名
    		renameButton.setTouchEnabled(true);
    	} else {
    		// Zero selected items, or two or more, disable rename.
    		renameButton.setTouchEnabled(false);
    	}
    }
}
