/*
 * Pager adapter over a fixed list of pre-built views. Each page's view is also its key; it is
 * added to the pager when shown and removed when dropped, and no state is saved.
 */
package com.sytadex.golauncherex.notification;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter{

	List pages;
	
	public PreviewPagerAdapter(List pages) {
		this.pages = pages;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position), 0);
		// The view itself is returned as the key, which isViewFromObject matches by identity.
		return pages.get(position);
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
