package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

/**
 * Items of the browser's menu, in the order of ImageBrowserView.MENU_ITEMS: rotate, set as,
 * details. They act on the image shown.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private ImageBrowserView owner;

	public MenuItemClickListener(ImageBrowserView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu is dismissed before any action, whichever item was picked.
		MediaManagementAdmin.sMediaManager.getMediaCommonMenu().dismiss();
		ImageBrowserScaleView scaleView = owner.scroller.getCurrentScaleView();
		switch (position) {
		case 0:
			scaleView.rotate();
			break;
		case 1:
			owner.setAsImage(scaleView);
			break;
		case 2:
			// fileIndex is the position BrowserHandler stored when this page's image arrived.
			owner.showDetails(owner.getFileAt(scaleView.fileIndex));
			break;
		default:
			break;
		}
	}
}
