/*
 * Keeps only the select-all toggle and done from the edit bar. Done passes the folder from
 * setFolder, which is null if setFolder was never called, to openItem instead of leaving selection
 * mode.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;

import com.evrotia.core.mars.XComponent;

public class MediaSingleEditBar extends MediaEditBar {
	private PlayListInfo folder;

	public MediaSingleEditBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height);
		removeComponent(deleteButton);
		removeComponent(shareButton);
	}

	public void setFolder(PlayListInfo folder) {
		this.folder = folder;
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
				actionCallback.openItem(folder);
			}
		}
	}

}
