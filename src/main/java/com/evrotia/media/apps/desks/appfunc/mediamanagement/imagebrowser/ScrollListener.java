package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

/**
 * Paging events of the image browser's ImageScroller.
 */
public interface ScrollListener {
	/**
	 * The current page changed to page; offset is the distance in pixels still to scroll.
	 */
	void onPageScrolled(int page, int offset);

	/**
	 * The scroll to page has ended.
	 */
	void onPageSettled(int page);
}
