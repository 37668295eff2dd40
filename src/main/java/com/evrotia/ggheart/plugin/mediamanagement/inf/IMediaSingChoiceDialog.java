package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.content.DialogInterface;

/**
 * A list of items with one checked. The listener does not dismiss the dialog, so the dialog
 * dismisses itself after an item is picked.
 */
public interface IMediaSingChoiceDialog {
	public void show();

	public void setTitle(String title);

	/**
	 * checkedItem is the index into items shown as chosen; the listener gets the index that was
	 * picked.
	 */
	public void setItemData(CharSequence[] items, int checkedItem, boolean singleChoice);

	public void setOnItemClickListener(DialogInterface.OnClickListener listener);
}
