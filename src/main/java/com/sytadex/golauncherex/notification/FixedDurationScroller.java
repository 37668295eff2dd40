/*
 * Scroller installed into both preview pagers by reflection. It makes every page change animate in
 * a fixed 200 ms, whatever duration the pager asks for.
 */
package com.sytadex.golauncherex.notification;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller{

	private int duration = 200;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx,  
	            int dy, int duration) {
		
		// The requested duration is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy){
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
	

}
