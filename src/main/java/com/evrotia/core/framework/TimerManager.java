/*
 * Starts and stops ManagedTimerTasks, one per TimerBean, each on its own Timer thread. startTimer
 * validates the bean, then records and schedules a task; cancelTimer finds a task by bean
 * identity, cancels it and forgets it; cleanup cancels them all. The methods are synchronized
 * because tasks that run out call cancelTimer from their own Timer threads.
 */
package com.evrotia.core.framework;

import java.util.ArrayList;
import java.util.List;

public class TimerManager implements ICleanable {
	public static final long MIN_EXPERIOD = 100;

	private List mTasks;

	public TimerManager() {
		mTasks = new ArrayList();
	}

	public synchronized boolean startTimer(TimerBean bean, String tag) {
		boolean result = false;
		if (bean != null) {
			if (mTasks != null && isValidate(bean)) {
				ManagedTimerTask task = new ManagedTimerTask(this, bean, tag);
				if (mTasks.add(task)) {
					task.schedule();
					result = true;
				}
			}
		}
		return result;
	}

	public synchronized boolean cancelTimer(TimerBean bean) {
		boolean result = false;
		if (bean != null) {
			if (mTasks != null) {
				int size = mTasks.size();
				ManagedTimerTask task = null;
				for (int i = 0; i < size; i++) {
					task = (ManagedTimerTask) mTasks.get(i);
					if ((task != null) && (task.getTimerBean() == bean)) {
						task.cancel();
						mTasks.remove(task);
						break;
					}
				}
				return true;
			}
		}
		return result;
	}

	private boolean isValidate(TimerBean bean) {
		long period = bean.mPeriod;
		int times = bean.mTimes;
		List listeners = bean.mListeners;
		// A bean passes with a period of at least 100 ms, mTimes of -1 or positive, and one or
		// more listeners; mTimes 0 or a period of 50 fails.
		boolean periodIsLegal = period >= MIN_EXPERIOD;
		boolean timersIsLegal = times == -1 || times > 0;
		boolean listenersIsLegal = listeners != null && listeners.size() > 0;
		return periodIsLegal && timersIsLegal && listenersIsLegal;
	}

	public synchronized void cleanup() {
		for (int i = 0; i < mTasks.size(); i++) {
			((ManagedTimerTask) mTasks.get(i)).cancel();
		}
		mTasks.clear();
	}
}
