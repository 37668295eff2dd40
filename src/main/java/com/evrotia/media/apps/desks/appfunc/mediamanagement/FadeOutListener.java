/*
 * Fades an item panel out as the animator reports progress and then removes it from the owner. At
 * 50 percent the alpha is round(255 - 127.5) = 128, and at the end it is set to 0.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;

class FadeOutListener implements IAnimateListener {
	private final AudioItemPanel	itemPanel;
	final MusicListPanel	owner;

	FadeOutListener(final MusicListPanel owner, final AudioItemPanel itemPanel) {
		this.owner = owner;
		this.itemPanel = itemPanel;
	}

	public void onFinish(XAnimator animator) {
		itemPanel.setAlpha(0);
		// Removal happens only after the fade has finished, so the row stays visible while it
		// fades.
		owner.removeComponent(itemPanel);
	}

	public void onProgress(XAnimator animator, int percent) {
		int alpha = Math.round(255.0F - percent * 255 / 100.0F);
		itemPanel.setAlpha(alpha);
	}

	public void onStart(XAnimator animator) {
		itemPanel.setAlpha(255);
	}
}
