package com.evrotia.media.apps.desks.appfunc.animation;

/**
 * 动画回调
 */
public interface AnimationCallback {
	/**
	 * 动画开始回调
	 * @param type
	 * @param args
	 */
	public void onStart(int type, Object[] args);
	/**
	 * 动画结束回调
	 * @param type
	 * @param args
	 */
	public void onEnd(int type, Object[] args);
}
