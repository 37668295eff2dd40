/*
 * Turns the edit bar into a playlist editing bar: share is dropped, a remove button is added, and
 * done is re-added after it so that done comes last. Delete and remove both go to notifyRemove,
 * which acts only when the callback is a MusicPanel. It passes the folder from setFolder and a
 * flag that is true for delete and false for remove. Neither path asks for confirmation.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;

public class MediaRemoveEditBar extends MediaEditBar {
	private PlayListInfo folder;

	protected MediaItemPanel removeButton;

	public MediaRemoveEditBar(Context context, int id, int left, int top,
			int width, int height) {
		super(context, id, left, top, width, height);
		// bottomHeight, buttonHeight and textSize were set by the parent's initComponents during
		// super().
		removeComponent(shareButton);
		removeComponent(doneButton);
		removeButton = new MediaItemPanel(activity, id, 0, 0, bottomHeight,
				buttonHeight);
		removeButton.setClickListener(this);
		removeButton.setAlignMode(4);
		removeButton.setTextResource(R.string.edit_button_remove);
		removeButton.setTextSize(textSize);

		addComponent(removeButton);
		addComponent(doneButton);
	}

	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);

		Resources res = host.getContext().getResources();
		Drawable drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_remove);
		if (drawable != null) {
			removeButton.setIconDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_remove_light);
		if (drawable != null) {
			removeButton.setIconOverlay(drawable);
		}

	}

	@Override
	public void onClick(XComponent component) {
		if (actionCallback != null) {
			if (component == (toggleButton.getIconComponent())) {
				if (toggleButton.getState() == 0) {
					actionCallback.selectAll();
				} else if (toggleButton.getState() == 1) {
					actionCallback.clearSelection();
				}
			} else if (component == doneButton.getIconComponent()) {
				actionCallback.setSelectionMode(false);
			} else if (component == deleteButton.getIconComponent()) {
				notifyRemove(true);
			} else if (component == removeButton.getIconComponent()) {
				notifyRemove(false);
			}
		}
	}

	public void setFolder(PlayListInfo folder) {
		this.folder = folder;
	}

	private void notifyRemove(boolean delete) {
		// A callback of any other type gets no call, so for it both buttons do nothing.
		if (actionCallback instanceof MusicPanel) {
			((MusicPanel) actionCallback).selectPlaylist(folder, delete);
		}
	}

	@Override
	public void onSelectionChanged(int selectCount, int itemCount) {
		// The parent handles the toggle, delete and share; share is no longer on the bar, but its
		// touch state is still set.
		super.onSelectionChanged(selectCount, itemCount);
		// removeButton is null until after super() returns, so this guards calls made before then.
		if (removeButton != null) {
			if (selectCount > 0) {
				removeButton.setTouchEnabled(true);
			} else {
				removeButton.setTouchEnabled(false);
			}
		}
	}
}
