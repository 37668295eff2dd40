/*
 * A SurfaceView that drives and paints a flat list of components. Each tick() advances every
 * visible component, and only if one reports a change does it lock the surface canvas and repaint
 * the background and components in add order. Surface callbacks toggle a flag so drawing happens
 * only while the surface exists. Touches are forwarded to every component.
 */
package com.evrotia.core.mars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能简述:负责包括组件在内的所有元素刷新类
 * <br>功能详细描述:作为专属的SurfaceView,用于专门对某个界面进行刷新
 * <br>注意:
 */

public class XSurfaceFrame extends SurfaceView implements 
		SurfaceHolder.Callback, View.OnTouchListener, ITicker {
	
	private SurfaceHolder mHolder = null;
	private List mStoreComponents = new ArrayList();
	private int mBgColor = Color.WHITE;
	private MImage mBgImg = null;
	private Paint mPaint = null;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. tick() checks it before touching the
	 * holder's canvas.
	 */
	private boolean mHasCreated = false;
	
	/**
	 * 游戏帧:使用Ticker控制绘制时间
	 * @param context
	 */
	public XSurfaceFrame(Context context) {
		this(context, null);
	}

	public XSurfaceFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// The frame registers itself, so touches reach onTouch(View, MotionEvent) below.
		setOnTouchListener(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
			mHasCreated = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasCreated = false;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		int count = mStoreComponents.size();
		boolean ret = false;
		XComponent component;
		for(int i = 0; i < count; i++) {
			component = (XComponent) mStoreComponents.get(i);
			// There is no early stop, so every component sees each event. The result is true if
			// any of them consumed it.
			if(component.onTouch(event)) {
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void tick() {
		// The && short-circuits, so components are not ticked while no surface exists.
		if (mHasCreated && isRepaint()) {
			Canvas canvas = null;
			try {
				canvas = mHolder.lockCanvas();
				if(canvas != null) {
					refresh(canvas);
				}
			} finally {
				if(canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
	
	protected synchronized boolean isRepaint() {
		final int count = mStoreComponents.size();
		boolean repaint = false;
		XComponent component;
		for (int i = 0; i < count; i++) {
			component = (XComponent) mStoreComponents.get(i);
			if(component.isVisible()) {
				// Every visible component is ticked even after one has asked for a repaint, so all
				// of them advance each frame.
				if(component.tick()) {
					repaint = true;
				}
			}	
		}
		return repaint;
	}

	private synchronized void refresh(Canvas canvas) {
		// The background is cleared to black first. A transparent color skips the colored fill,
		// so only black shows behind the image.
		canvas.drawColor(Color.BLACK);
		if(mPaint == null) {
			mPaint = new Paint();
		}
		
		if(mBgColor != Color.TRANSPARENT) {
			mPaint.setColor(mBgColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		
		if(mBgImg != null) {
			mBgImg.draw(canvas, 0.0f, 0.0f);
		}
		
		
		//绘制所有组件
		final int count = mStoreComponents.size();
		XComponent component;
		for(int i = 0; i < count; i ++) {
			component = (XComponent) mStoreComponents.get(i);
			if(component.isVisible()) {
				// Components paint in the order they were added, so later ones cover earlier ones.
				component.paintCurrentFrame(canvas, component.mX, component.mY);
				
			}
		}
	}
	
	/**
	 * 添加一个XComponent到队列中,component为空或已在队列中时忽略
	 */
	public synchronized void addComponent(XComponent component) {
		if(component != null) {
			if(mStoreComponents.indexOf(component) < 0) {
				mStoreComponents.add(component);
				//开始播放动画
				component.start();
			}
		}
	}
	
	/**
	 * 删除一个指定component,component为空时忽略
	 */
	public synchronized void removeComponent(XComponent component) {
		if(component != null) {
			mStoreComponents.remove(component);
		}
	}
	
	public int getBgColor() {
		return mBgColor;
	}

	public void setBgColor(int bgColor) {
		mBgColor = bgColor;
	}

	public MImage getBgImg() {
		return mBgImg;
	}

	public void setBgImg(MImage bgimg) {
		mBgImg = bgimg;
	}
	
}
