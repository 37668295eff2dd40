/*
 * Fades an item panel in as the animator reports progress. The alpha goes from 0 to 255 in
 * proportion to the percent, so 50 percent gives round(127.5) = 128.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;

class FadeInListener implements IAnimateListener {
	final MusicListPanel	owner;
	private final AudioItemPanel	itemPanel;

	FadeInListener(final MusicListPanel owner, final AudioItemPanel itemPanel) {
		this.owner = owner;
		this.itemPanel = itemPanel;
	}

	public void onFinish(XAnimator animator) {
		itemPanel.setAlpha(255);
	}

	public void onProgress(XAnimator animator, int percent) {
		int alpha = Math.round(percent * 255 / 100.0F);
		itemPanel.setAlpha(alpha);
	}

	public void onStart(XAnimator animator) {
		itemPanel.setAlpha(0);
	}
}
