/*
 * Pairs an ItemBase with the AppFuncPanel it targets; the target is fixed at construction.
 */
package com.evrotia.media.apps.desks.appfunc;

import com.evrotia.media.apps.desks.appfunc.callbacks.ItemBase;

class AppFuncItem extends ItemBase {
	/**
	 * 目标组件
	 */
	final AppFuncPanel target;
	
	/**
	 * 构造函数
	 * @param panel
	 */
	AppFuncItem(AppFuncPanel panel) {
		super();
		this.target = panel;
	}
}
