/*
 * Fades a media item's thumbnail in by setting only bitmapPaint's alpha from 0 to 255 across the
 * animation; for example, progress 40 gives 102, and onFinish sets exactly 255.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;

class FadeAnimListener implements IAnimateListener
{
	final MediaItemView view;
	
	FadeAnimListener(MediaItemView view)
	{
		this.view = view;
	}

	@Override
	public void onStart(XAnimator animator) {
		view.bitmapPaint.setAlpha(0);
	}

	@Override
	public void onProgress(XAnimator animator, int progress) {
		int newAlpha = (int) (1.0f * 255 * progress / 100);
    	view.bitmapPaint.setAlpha(newAlpha);
	}

	@Override
	public void onFinish(XAnimator animator) {
		view.bitmapPaint.setAlpha(255);
	}
	
}
