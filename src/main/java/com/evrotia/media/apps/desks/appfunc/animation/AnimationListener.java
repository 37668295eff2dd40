/*
 * Receives events from every motion of one AnimateTask and forwards each to that item's own
 * listener, looked up in a map keyed by motion. The map also tracks which motions are still
 * running: each finish removes its key, and an empty map means the task is done. AnimateTask.stop
 * removes keys through removeAnimator, which fires no end callbacks.
 */
package com.evrotia.media.apps.desks.appfunc.animation;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XAnimator;
import com.evrotia.media.apps.desks.appfunc.AppFuncListener;

import java.util.HashMap;

/**
 * 动画监听
 */

class AnimationListener implements IAnimateListener {
	/**
	 * 当前任务
	 */
	private AnimateTask task;
	/**
	 * 动画类型
	 */
	private int type;
	/**
	 * 动画监听列表
	 */
	private HashMap listeners;
	/**
	 * 动画回调
	 */
	private AnimationCallback callback;
	/**
	 * 业务层动画回调
	 */
	private AppFuncListener finishCallback;
	/**
	 * 动画参数
	 */
	private Object[] args;
	/**
	 * 当前动画分发
	 */
	final AnimationDispatcher dispatcher;

	/**
	 * 构造函数
	 * @param dispatcher
	 * @param task
	 * @param listeners
	 * @param finishCallback
	 * @param args
	 */
	public AnimationListener(AnimationDispatcher dispatcher, 
			AnimateTask task, 
			HashMap listeners, 
			AppFuncListener finishCallback, 
			Object[] args) {
		// Single-item form: type stays 0 and callback stays null, so only the item listener and
		// the finish hooks run.
		this.dispatcher = dispatcher;
		this.task = task;
		this.listeners = listeners;
		this.finishCallback = finishCallback;
		this.args = args;
	}

	/**
	 * 构造函数，供批量动画播放使用
	 * @param dispatcher
	 * @param task
	 * @param type
	 * @param listeners
	 * @param callback
	 * @param finishCallback
	 * @param args
	 */
	public AnimationListener(AnimationDispatcher dispatcher, 
			AnimateTask task, 
			int type, 
			HashMap listeners, 
			AnimationCallback callback, 
			AppFuncListener finishCallback, 
			Object[] args) {
		this.dispatcher = dispatcher;
		this.task = task;
		this.type = type;
		this.listeners = listeners;
		this.callback = callback;
		this.finishCallback = finishCallback;
		this.args = args;
	}

	/**
	 * 移除某个动画项
	 * @param animator
	 */
	public void removeAnimator(XAnimator animator) {
		// Locks the same map as onFinish, so a stop and a finish never change it at the same time.
		synchronized (listeners) {
			if (listeners.containsKey(animator)) {
				listeners.remove(animator);
			}
		}
	}

	@Override
	public void onStart(XAnimator animator) {
		if (listeners != null) {
			if (listeners.containsKey(animator)) {
				IAnimateListener listener = (IAnimateListener) listeners.get(animator);
				if (listener != null) {
					listener.onStart(animator);
				}
			}
		}
		// Fires for every motion that starts, so a batch of three items reports onStart three
		// times with the same type and args.
		if (callback != null) {
			callback.onStart(type, args);
		}
	}

	@Override
	public void onProgress(XAnimator animator, int progress) {
		if (listeners != null) {
			if (listeners.containsKey(animator)) {
				IAnimateListener listener = (IAnimateListener) listeners.get(animator);
				if (listener != null) {
					listener.onProgress(animator, progress);
				}
			}
		}
	}

	@Override
	public void onFinish(XAnimator animator) {
		if (listeners != null) {
			if (listeners.containsKey(animator)) {
				IAnimateListener listener = (IAnimateListener) listeners.get(animator);
				if (listener != null) {
					listener.onFinish(animator);
				}
			}
		}
		
		if (listeners != null) {
			synchronized (listeners) {
				if (listeners != null && !listeners.isEmpty()) {
					// Removing the key counts this motion as finished; a key already taken out by
					// removeAnimator makes this a no-op.
					listeners.remove(animator);
				}
				// For a batch of motions A and B, A finishing leaves one key and nothing more
				// happens; B finishing empties the map and runs the end steps.
				if (listeners.isEmpty()) {
					if (callback != null) {
						callback.onEnd(type, args);
					}
					dispatcher.tasks.remove(task);
					task = null;
					
					// Pairs with AnimateTask.start, which calls the Activity-wide start hook only
					// when there is no business callback.
					if (finishCallback == null) {
						com.go.media.util.activity.ActivityAnimationUtils.onAnimationFinish(dispatcher.activity);
					} else {
						finishCallback.onFinish();
					}
				}
			}
		}
	}
}
