package com.evrotia.media.apps.desks.appfunc.animation;

import android.app.Activity;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XMotion;
import com.evrotia.media.apps.desks.appfunc.AppFuncListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 动画分发
 */
public class AnimationDispatcher {
	/**
	 * 当前所属Activity
	 */
	Activity activity;
	/**
	 * 队列
	 */
	ConcurrentLinkedQueue tasks;

	/**
	 * One instance for the process, bound to the Activity of the latest caller, so an Activity that
	 * was recreated gets the hooks and the old one is not kept.
	 */
	private static AnimationDispatcher instance;

	private AnimationDispatcher(Activity activity) {
		this.activity = activity;
		tasks = new ConcurrentLinkedQueue();
	}

	public static synchronized AnimationDispatcher getInstance(Activity activity) {
		if (instance == null) {
			instance = new AnimationDispatcher(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * 执行动画
	 * 
	 * @param item
	 *            动画项
	 * @param finishCallback
	 *            业务层开始、结束回调
	 * @param args
	 *            参数
	 */
	public void startAnimation(AnimateItem item, AppFuncListener finishCallback, Object... args) {
		// A null item is ignored, so no start or finish callbacks fire.
		if (item != null) {
			AnimateTask task = new AnimateTask(this, item, finishCallback, args);
			task.start();
		}
	}

	/**
	 * 执行动画
	 * 
	 * @param type
	 *            动画类型
	 * @param items
	 *            动画项的列表
	 * @param callback
	 *            动画开始、动画结束回调
	 * @param finishCallback
	 *            业务层开始、结束回调
	 * @param args
	 *            参数
	 */
	public void startAnimations(int type, ArrayList items, AnimationCallback callback,
			AppFuncListener finishCallback, Object... args) {
		// A null or empty list is ignored; with no items, no onFinish would ever end the task.
		if (items != null && !items.isEmpty()) {
			AnimateTask task = new AnimateTask(this, type, items, callback, finishCallback, args);
			task.start();
		}
	}

	/**
	 * 停止动画
	 * 
	 * @param component
	 * @param motion
	 */
	public void stopAnimation(XComponent component, XMotion motion) {
		// Stops only the first single-item task whose component and motion match by identity.
		// Tasks built from a list have a null item, so they are never matched here.
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			AnimateTask task = (AnimateTask) it.next();
			if (task.item == null) {
			} else {
				if (task.item.component == component && task.item.motion == motion) {
					task.stop();
					tasks.remove(task);
					break;
				}
			}
		}
	}

	/**
	 * 停止所有动画
	 */
	public void stopAll() {
		cancelAll();
	}

	/**
	 * 取消所有动画
	 */
	private void cancelAll() {
		// Stopping a task does not fire finishCallback; a task without one ends its
		// ActivityAnimationUtils.onAnimationStart with onAnimationFinish.
		Iterator it = tasks.iterator();
		while (it.hasNext()) {
			AnimateTask task = (AnimateTask) it.next();
			task.stop();
		}
		tasks.clear();
	}
}
