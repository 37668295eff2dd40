/*
 * Keeps the locker dot row in step with the locker pager, whether a page was reached by swiping or
 * by the auto-scroll.
 */
package com.sytadex.golauncherex.notification;

import android.support.v4.view.ViewPager;

class LockerPageListener implements ViewPager.OnPageChangeListener{

	final NotificationActivity activity;
	LockerPageListener(NotificationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// Pages repeat the 3 images, so the dot is the position modulo lockerDotCount; for
		// example, page 14 lights dot 2.
		activity.updateLockerDots(position % activity.lockerDotCount);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
