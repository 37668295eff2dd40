/*
 * Drives an item's whole alpha from the XAnimator's 0 to 100 progress and passes each callback on
 * to an optional second listener, which may be null. The caller can react to start, progress and
 * finish while the fade itself is applied here.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;

class ChainedAnimListener implements IAnimateListener
{
	final MediaItemView view;
	private final IAnimateListener listener;
	private final int targetValue;
	/**
	 * Captured when the listener is created; MediaItemView.animateAlpha passes the start value
	 * after clamping it.
	 */
	private final int startAlpha;

	ChainedAnimListener(MediaItemView view, IAnimateListener listener, int targetValue, int startAlpha)
	{
		this.view = view;
		this.listener = listener;
		this.targetValue = targetValue;
		this.startAlpha = startAlpha;
	}

	@Override
	public void onStart(XAnimator animator) {
		if (listener != null) {
			listener.onStart(animator);
		}
	}

	@Override
	public void onProgress(XAnimator animator, int progress) {
		// Moves from startAlpha toward the target; for example, 255→0 at progress 50 gives 128,
		// while onFinish sets the exact target.
		int newAlpha = startAlpha + (int) (1.0f * (this.targetValue - startAlpha) * progress / 100);
		view.setItemAlpha(newAlpha);
		
		if (listener != null) {
			listener.onProgress(animator, progress);
		}
	}

	@Override
	public void onFinish(XAnimator animator) {
		// This runs before the chained onFinish, so that listener already sees the final alpha on
		// the item.
		view.setItemAlpha(targetValue);
		if (listener != null) {
			listener.onFinish(animator);
		}
	}
	
}
