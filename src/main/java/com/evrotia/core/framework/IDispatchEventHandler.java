package com.evrotia.core.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * <br>事件分发接口，主要用于事件的抛出
 * 
 */
public interface IDispatchEventHandler {
	// 分发触碰事件
	public boolean dispatchTouchEvent(MotionEvent event);

	// 分发按键事件
	public boolean dispatchKeyEvent(KeyEvent event);

	// 分发X/Y轴事件
	public boolean dispatchTrackballEvent(MotionEvent event);
}
