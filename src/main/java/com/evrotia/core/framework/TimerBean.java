/*
 * Settings and listeners for one timer; an mTimes of -1 repeats until canceled.
 */
package com.evrotia.core.framework;

import java.util.ArrayList;
import java.util.List;

public class TimerBean {
	public int mRequestCode;
	
	public long mPeriod;
	
	public int mTimes = -1;
	
	public List mListeners;

	public long mDelay;
	
	public TimerBean() {
		mListeners = new ArrayList();
	}
}
