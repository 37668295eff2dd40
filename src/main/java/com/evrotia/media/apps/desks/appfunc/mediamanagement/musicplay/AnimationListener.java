package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

import com.go.util.file.media.Category;
import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

/**
 * Applies the player page's fade alpha; after a fade-out it returns to the album or playlist the
 * music came from.
 */
class AnimationListener implements IAnimateListener {

	final MusicPlayPanel panel;
	private final boolean disappear;

	AnimationListener(MusicPlayPanel panel, boolean disappear) {
		this.panel = panel;
		this.disappear = disappear;
	}

	@Override
	public void onStart(XAnimator animator) {
		// Alpha follows the motion's current X on start and on every progress step.
		panel.setPanelAlpha(panel.motion.GetCurX());
		panel.needsRefresh = true;
	}

	@Override
	public void onProgress(XAnimator animator, int progress) {
		panel.setPanelAlpha(panel.motion.GetCurX());
		panel.needsRefresh = true;
	}

	@Override
	public void onFinish(XAnimator animator) {
		// The end X, not the current one, so the final alpha is exact even if the last progress
		// step fell short.
		panel.setPanelAlpha(panel.motion.GetEndX());
		panel.needsRefresh = true;
		if (disappear) {
			// mode 5 shows an album, 9 a playlist; both read the source at index 3
			int mode = panel.sourceInfo instanceof Category ? 5 : 9;
			// Only a fade-out navigates back; a fade-in just ends. Indexes 1 and 2 stay null.
			CallbackRegistry.getInstance().dispatch(64L, 59,
					new Object[] { mode, null, null, panel.sourceInfo });
		}
	}
}
