package com.evrotia.media.apps.desks.appfunc.animation;

import com.evrotia.media.apps.desks.appfunc.AppFuncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 执行者
 */

class AnimateTask {
	/**
	 * 当前动画项列表，如果为单个动画则为null
	 */
	public ArrayList items;
	/**
	 * 某一个动画项，如果为多个动画则为null
	 */
	public AnimateItem item;
	/**
	 * 业务层开始、结束回调
	 */
	public AppFuncListener callback;
	
	/**
	 * 动画分发
	 */
	final AnimationDispatcher dispatcher;
	
	/**
	 * 动画监听
	 */
	public AnimationListener listener;
	
	/**
	 * 构造函数
	 * @param dispatcher
	 * @param type
	 * @param items
	 * @param callback
	 * @param finishCallback
	 * @param args
	 */
	public AnimateTask(AnimationDispatcher dispatcher, int type, ArrayList items, 
			AnimationCallback callback, 
			AppFuncListener finishCallback, 
			Object[] args ) {
		this.dispatcher = dispatcher;
		this.items = items;
		this.callback = finishCallback;
			HashMap map = new HashMap();
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				AnimateItem item = (AnimateItem) iterator.next();
				map.put(item.motion, item.listener);
			}
			listener = new AnimationListener(dispatcher, this, type, map, callback, finishCallback, args);	
	}
	
	/**
	 * 构造函数
	 * @param dispatcher
	 * @param item
	 * @param finishCallback
	 * @param args
	 */
	public AnimateTask(AnimationDispatcher dispatcher, AnimateItem item, 
			AppFuncListener finishCallback, 
			Object[] args ) {
		// item must not be null, since item.motion is read right away.
		this.dispatcher = dispatcher;
		this.item = item;
		this.callback = finishCallback;
		HashMap map = new HashMap();
		map.put(item.motion, item.listener);
		listener = new AnimationListener(dispatcher, this, map, callback, args);	
	}
	
	/**
	 * 执行动画
	 */
	public void start() {
		// Registered before any motion starts, so a stop or finish arriving during startup can
		// find this task.
		dispatcher.tasks.add(this);

		// With no business callback, the Activity-wide animation start hook is called instead;
		// AnimationListener.onFinish pairs it with onAnimationFinish.
		if (callback == null) {
			com.go.media.util.activity.ActivityAnimationUtils.onAnimationStart(dispatcher.activity);
		} else {
			callback.onStart();
		}
		if (item != null) {
			// Every motion in the task shares this one listener, which fans events out per motion.
			item.motion.setAnimateListener(listener);
			startItem(item);
		} else {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				AnimateItem item = (AnimateItem) iterator.next();
				item.motion.setAnimateListener(listener);
				startItem(item);
			}
		}
	}
	
	/**
	 * 执行动画
	 * @param item
	 */
	private void startItem(AnimateItem item) {
		// An item with no component to run its motion on counts as finished at once, so its map
		// entry goes and the task can still report that it finished.
		if (item.component == null || item.motion == null) {
			listener.onFinish(item.motion);
		} else {
			// 0：自动播放，1：手动控制
			if (item.type == 0) {
				// Type 0 attaches the motion and starts it from the beginning. Type 1 only
				// installs it as a motion filter and leaves driving it to the component.
				item.component.attachAnimator(item.motion);
				item.motion.reStart();
			} else if (item.type == 1) {
				item.component.setMotionFilter(item.motion);
			}
		}
	}
	
	/**
	 * 停止动画
	 */
	public void stop() {
		// Has no effect once the task has left the dispatcher's queue, either after it finished or
		// after stopAll cleared it. Without a business callback, the Activity-wide start hook from
		// start() is paired here with onAnimationFinish.
		if (dispatcher.tasks.contains(this)) {
			if (item != null) {
				stopItem(item);
				listener.removeAnimator(item.motion);
			} else {
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					AnimateItem item = (AnimateItem) iterator.next();
					stopItem(item);
					listener.removeAnimator(item.motion);
				}
			}
			if (callback == null) {
				com.go.media.util.activity.ActivityAnimationUtils.onAnimationFinish(dispatcher.activity);
			}
		}
	}
	
	/**
	 * 停止动画
	 * @param item
	 */
	private void stopItem(AnimateItem item) {
		if (item.component == null || item.motion == null) {
		} else {
			item.component.detachAnimator(item.motion);
		}
	}
}
