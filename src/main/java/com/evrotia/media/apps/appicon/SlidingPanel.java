package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.content.Context;

import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XMotion;
import com.evrotia.core.mars.XPanel;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

/**
 * Panel that glides to a new position over frameCount frames; direction 0 means it leaves toward
 * the left/top, any other value toward the right/bottom.
 */
public abstract class SlidingPanel extends XPanel {

	//0: left and up
	//otherwise: right and down
	private int mDirection = 1;
	protected Activity activity;
	protected XMotion motion;
	protected DisplayHelper appFuncHelper;
	protected int frame;
	protected int frameCount;
	
	public SlidingPanel(Context context, int tickCount, int x, int y, int width,
			int height, int direction) {
		super(tickCount, x, y, width, height);
		mDirection = direction;
		activity = (Activity) context;
		frameCount = 3;
		frame = 0;
		appFuncHelper = DisplayHelper.getCurrent();
	}

	/**
	 * move to specified position
	 * @param x x in parent panel's coordinate system
	 * @param y y in parent panel's coordinate system
	 */
	public void moveTo(int x, int y) {
		// An unfinished motion is dropped first so two motions never drive the panel at once.
		if (motion != null && !motion.isFinished()) {
			motion.stop();
			motion = null;
		}
		// Moving to the current position starts no motion, so no finish callback fires.
		if (mX != x || mY != y) {
			frame = 0;
			motion = new XALinear(1, XALinear.XALINEAR_ECSPEED, mX, mY, x, y, frameCount, 0.0F, 0.0F);
			setMotionFilter(motion);
		}
	}
	
	public XMotion getMotion() {
		return motion;
	}
	
	
	/**
	 * Advance the current motion by one frame.
	 * @return true if a frame was advanced, false otherwise.
	 */
	@Override
	protected boolean animate() {
		boolean result = false;
		if (null != motion) {
			// With frameCount 3 this returns true on three calls, then on the fourth detaches the
			// motion, notifies the listener and resets.
			if (frame < frameCount) {
				frame++;
				result = true;
			} else {
				detachAnimator(motion);
				if (null != mListener) {
					mListener.onFinish(motion);
				}
				motion = null;
				frame = 0;
			}
		}	
		return result;		
	}
	
	/**
	 * Detect whether this panel is being Animatoring.
	 * @return true if this is being animatoring. false if this not.
	 */
	public boolean isMoving() {
		return (null != motion && !motion.isFinished());
	}	
	
	public boolean isOnScreen() {
		// Direction 0 counts the panel as visible until it is pushed fully past the left or top
		// edge; otherwise until it passes the right or bottom edge.
		if (mDirection == 0)
			return mX > -getAttachPanel().getWidth()
					&& mY > -getAttachPanel().getHeight();
		else
			return mX < getAttachPanel().getWidth()
					&& mY < getAttachPanel().getHeight();
	}

	/**
	 * Stops without notifying the listener, unlike a motion that runs to completion in animate().
	 */
	public void stopMotion() {
		if (null != motion) {
			detachAnimator(motion);
			motion.stop();
			motion = null;
			frame = 0;
		}
	}

	public abstract void setLabel(String label);
}
