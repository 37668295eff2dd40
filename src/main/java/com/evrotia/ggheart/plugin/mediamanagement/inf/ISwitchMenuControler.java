package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.view.View;

/**
 * The host's section switcher, opened from the switch button of the current section. The host
 * answers a pick with IMediaManager.switchContent.
 */
public interface ISwitchMenuControler {
	/**
	 * anchor is the switch button the popup opens from; each method serves one section.
	 */
	public void popupImageMenu(View anchor);

	public void popupMusicMenu(View anchor);

	public void popupVideoMenu(View anchor);
}
