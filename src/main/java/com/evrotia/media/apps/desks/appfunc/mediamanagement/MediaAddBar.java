/*
 * Extends the browse bar with an add button placed in section 1 beside the inherited menu button.
 * Clicking add dispatches an argument array that carries the current folder through the shared
 * CallbackRegistry. The menu opens only when the folder given to setFolder has at least one item.
 * setFolder also replaces the back button's text with the folder name.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.appicon.DrawableButton;

public class MediaAddBar extends MediaBrowseBar {
	protected DrawableButton addButton;
	private PlayListInfo folder;

	public MediaAddBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height);

		// The inherited bottomHeight and buttonHeight are already set here, because the super
		// constructor has run initComponents.
		addButton = new DrawableButton(activity, id, 0, 0, bottomHeight,
				buttonHeight);
		addButton.setClickListener(this);
		addToSection(addButton, 1);

	}

	@Override
	public void applyTitle(String title) {
		// The parent sets the back and menu drawables first; this adds the add button's normal and
		// pressed images, each set only if the lookup returned one.
		super.applyTitle(title);

		Resources res = host.getContext().getResources();
		Drawable drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_add);
		if (drawable != null) {
			addButton.setNormalDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_add_light);
		if (drawable != null) {
			addButton.setPressedDrawable(drawable);
		}
	}

	/**
	 * This override drops the count check, so the menu opens with any count as long as
	 * showMenu's own folder check passes.
	 */
	@Override
	public void onClick(XComponent component) {
		if (component == switchButton.getIconComponent()) {// 一层为返回
			if (closeListener != null) {
				closeListener.handleCommand();
			}
		} else if (component == addButton) {
			// Only slots 0 and 1 are filled; slots 2 and 3 stay null.
			Object[] args = new Object[4];
			args[0] = 8;
			args[1] = folder;
			CallbackRegistry.getInstance().dispatch(64L, 59, args);
		} else if (component == menuButton) {
			showMenu(true);
		}
	}

	@Override
	public void showMenu(boolean show) {
		// Opening needs a non-null folder with a non-null, non-empty item list, so an empty
		// playlist leaves the menu shut; closing always goes straight to the parent.
		if (show) {
			if (folder != null && folder.items != null
					&& folder.items.size() > 0) {
				super.showMenu(true);
			}
		} else {
			super.showMenu(false);
		}
	}

	public void setFolder(PlayListInfo folder) {
		this.folder = folder;
		// folder must be non-null because its name is read at once; the text set is the bare name,
		// not the path-and-count title that setPath and setCount build.
		currentPath = this.folder.name;
		switchButton.setText(currentPath);
	}

	public PlayListInfo getFolder() {
		return folder;
	}
}
