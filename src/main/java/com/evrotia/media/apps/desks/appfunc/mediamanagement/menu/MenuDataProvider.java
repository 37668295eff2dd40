/*
 * Builds the text of a media bar's menu and runs the chosen item. getMenuItems turns the item
 * string ids into labels, and onItemClick maps the clicked position back through the same id
 * array, so labels and actions stay paired. A click first dismisses the shared menu if one exists,
 * then calls the matching mode or sort method on target.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaSelectionActions;

/**
 * Items and actions of a bar's menu. Types 1 (image folders), 2 (albums), 3 (videos) and 7
 * (playlists) offer select, hide and sort; -1 (the lists inside a folder) select and sort.
 */
public class MenuDataProvider implements AdapterView.OnItemClickListener {
	/**
	 * Array order is the displayed order; clicks are resolved by index into it, so reordering
	 * moves both label and action together.
	 */
	private static final int[] HOME_ITEMS = { R.string.media_menu_select, R.string.media_menu_hide,
			R.string.media_menu_sort };
	private static final int[] BROWSE_ITEMS = { R.string.media_menu_select,
			R.string.media_menu_sort };

	private int menuType;
	private MediaSelectionActions target;

	public MenuDataProvider(int menuType, MediaSelectionActions target) {
		this.menuType = menuType;
		this.target = target;
	}

	/**
	 * Every type other than -1 gets the home items, including types not listed above.
	 */
	private int[] getItemIds() {
		return menuType == -1 ? BROWSE_ITEMS : HOME_ITEMS;
	}

	public String[] getMenuItems() {
		Context context = MediaManagementAdmin.sMediaManager.getContext();
		int[] ids = getItemIds();
		String[] items = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			items[i] = context.getString(ids[i]);
		}
		return items;
	}

	public AdapterView.OnItemClickListener getMenuListener() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMediaCommonMenu menu = MediaManagementAdmin.sMediaManager.getMediaCommonMenu();
		if (menu != null) {
			menu.dismiss();
		}
		// Assumes the menu was filled from getMenuItems of this provider; a position beyond the
		// array throws.
		int item = getItemIds()[position];
		if (item == R.string.media_menu_select) {
			// Enters select mode.
			target.setSelectionMode(true);
		} else if (item == R.string.media_menu_hide) {
			// Enters hide mode.
			target.setEditMode(true);
		} else if (item == R.string.media_menu_sort) {
			// Shows the sort dialog.
			target.showSortOptions();
		}
	}
}
