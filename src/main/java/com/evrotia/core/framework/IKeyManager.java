package com.evrotia.core.framework;

import android.view.KeyEvent;

/**
 * 按键管理器接口，主要用于处理按键事件的监听
 * 
 */
public interface IKeyManager extends KeyEvent.Callback, ICleanable {
	/**
	 * 注册按键监听
	 * 
	 * @param object
	 * 
	 * @return
	 */
	public boolean registKey(KeyEvent.Callback object);

	/**
	 * 移除按键监听
	 * 
	 * @param object
	 * @return
	 */
	public boolean unRegistKey(KeyEvent.Callback object);
}
