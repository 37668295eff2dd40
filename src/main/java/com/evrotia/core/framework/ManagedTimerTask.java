/*
 * Runs one TimerBean on its own named Timer thread at a fixed rate, calling the bean's listeners
 * in order on each tick. Unless mTimes is -1, it counts ticks down and, after the last one, has
 * the TimerManager drop it and stops its Timer.
 */
package com.evrotia.core.framework;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ManagedTimerTask extends TimerTask {
	private TimerBean mBean;

	private int mRemainTimes;

	private Timer mTimer;

	final TimerManager manager;

	public ManagedTimerTask(TimerManager manager, TimerBean bean, String tag) {
		this.manager = manager;
		mBean = bean;
		mTimer = new Timer(tag);
		mRemainTimes = mBean.mTimes;
	}

	public TimerBean getTimerBean() {
		return mBean;
	}

	public final void schedule() {
		mTimer.scheduleAtFixedRate(this, mBean.mDelay, mBean.mPeriod);
	}

	/**
	 * Cancels this task and stops its own Timer thread with it.
	 */
	@Override
	public boolean cancel() {
		mTimer.cancel();
		return super.cancel();
	}

	@Override
	public void run() {
		List listeners = mBean.mListeners;
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			((ITimerListener) listeners.get(i)).onTimer(mBean);
		}
		if (mBean.mTimes != -1) {
			mRemainTimes--;
			if (mRemainTimes == 0) {
				manager.cancelTimer(mBean);
				mTimer.cancel();
			}
		}
	}
}
