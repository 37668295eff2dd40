package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.view.View;
import android.widget.AdapterView;

/**
 * The host's popup menu. The listener gets the position of the picked item.
 */
public interface IMediaCommonMenu {
	/**
	 * The listener's position is an index into items, so the array order must match what the
	 * handler expects.
	 */
	public void show(View parent, int x, int y, int width, int height, String[] items,
			AdapterView.OnItemClickListener listener);

	/**
	 * Same as show, opening with a vertical animation (used in landscape).
	 */
	public void showByVerticalAnimation(View parent, int x, int y, int width, int height,
			String[] items, AdapterView.OnItemClickListener listener);

	public void dismiss();

	public boolean isShowing();
}
