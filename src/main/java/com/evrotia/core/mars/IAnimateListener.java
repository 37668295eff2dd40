/*
 * Receives start, progress and finish callbacks, each given the XAnimator.
 */
package com.evrotia.core.mars;

public interface IAnimateListener {
	public void onStart(XAnimator animator);

	public void onProgress(XAnimator animator, int progress);

	public void onFinish(XAnimator animator);
}
