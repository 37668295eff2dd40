/*
 * Base class for screens managed by a frame manager. Each frame has a content view, an id that
 * also serves as its message-handler id, and a visibility value. The manager drives it through
 * onAdd and onRemove, setVisibility, and onForeground and onBackground. Lifecycle message ids
 * arriving through handleMessage are mapped onto the onStart, onPause, onResume, onStop and
 * onDestroy hooks. Event, key and timer callbacks are empty defaults that return false, so a
 * subclass overrides only what it handles.
 */
package com.evrotia.core.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.core.message.IMessageHandler;

/**
 * 框架抽象类，包括框架核心部分，框架生命周期等
 * 
 */
public abstract class AbstractFrame
		implements KeyEvent.Callback, IDispatchEventHandler, ITimerListener, IMessageHandler {

	protected int mId;
	/**
	 * Until it is set, this holds 0, which equals View.VISIBLE, so a frame reads as visible before
	 * setVisibility is first called.
	 */
	protected int mVisibility;
	protected Activity mActivity;
	protected IFrameManager mFrameManager;

	protected AbstractFrame(Activity activity, IFrameManager frameManager, int id) {
		mId = id;
		mActivity = activity;
		mFrameManager = frameManager;
	}

	/**
	 * 设置框架ID
	 * 
	 * @param id
	 */
	public void setId(int id) {
		// The frame manager uses this id to look frames up and to reject duplicates, so changing
		// it while the frame is held changes how getFrame finds it.
		mId = id;
	}

	@Override
	public int getMsgHandlerId() {
		return mId;
	}

	// let derived class implement
	public abstract View getContentView();

	@Override
	public boolean handleMessage(Object sender, int msgId, int param, Object... objects) {
		// Each of the five lifecycle ids calls its matching hook, and the method returns false
		// whether or not the id matched.
		switch (msgId) {
			case IFrameworkMsgId.SYSTEM_ON_START:
				onStart();
				break;
			case IFrameworkMsgId.SYSTEM_ON_PAUSE:
				onPause();
				break;
			case IFrameworkMsgId.SYSTEM_ON_STOP:
				onStop();
				break;
			case IFrameworkMsgId.SYSTEM_ON_RESUME:
				onResume();
				break;
			case IFrameworkMsgId.SYSTEM_ON_DESTROY:
				onDestroy();
				break;
			default:
				return false;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 是否不透明
	 * 
	 * @return
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * 获得可见标志
	 * 
	 * @return
	 */
	public int getVisibility() {
		return mVisibility;
	}
	
	/**
	 * 设置是否可见标志
	 * @param visibility
	 */
	protected void setVisibility(int visibility) {
		mVisibility = visibility;
		// The value is also pushed to the content view through onVisiable, so a subclass that
		// overrides onVisiable decides whether the view follows the stored value.
		onVisiable(visibility);
	}

	/**
	 * 设置可见状态
	 * 
	 * @param visibility
	 */
	public void onVisiable(int visibility) {
		final View content = getContentView();
		// A frame without a content view still records its visibility; only the view update is
		// skipped.
		if (content != null) {
			content.setVisibility(visibility);
		}
	}

	/**
	 * 该窗体在前台时调用的方法
	 */
	public void onForeground() {
		// Key registration follows focus: the manager calls this when the frame becomes the
		// topmost visible frame, and calls onBackground when it stops being so.
		mFrameManager.registKey(this);
	}

	/**
	 * 该窗体在后台时调用的方法
	 */
	public void onBackground() {
		mFrameManager.unRegistKey(this);
	}

	/**
	 * 当该窗口被加到管理器中时调用此方法
	 */
	public void onAdd() {
	}

	/**
	 * 当该窗口被移出管理器管理时调用此方法
	 */
	public void onRemove() {
	}

	/**
	 * 窗体生命周期相关
	 */
	protected void onDestroy() {}

	protected void onPause() {}

	protected void onResume() {}

	protected void onStop() {}

	protected void onStart() {}

	/**
	 * 按下长按事件
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 按键多次事件
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	// implement ITimerListener interface
	@Override
	public void onTimer(TimerBean timerBean) {
	}
}
