/*
 * Empty IAnimateListener callbacks, so subclasses override only those they need.
 */
package com.evrotia.core.mars;

public abstract class AbstractAnimateListener implements IAnimateListener {
	public void onStart(XAnimator animator) {

	}

	public void onProgress(XAnimator animator, int progress) {

	}

	public void onFinish(XAnimator animator) {

	}
}
