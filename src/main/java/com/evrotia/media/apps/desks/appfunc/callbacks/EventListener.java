package com.evrotia.media.apps.desks.appfunc.callbacks;

/**
 * 事件注册接口。
 * 
 * 
 */
public interface EventListener {
	/**
	 * 事件通知。
	 * 
	 * @param type 事件类型。值由具体的分发事件类定义。
	 * @param data 事件数据，不同类型事件，使用不同的参数类型。
	 */
	void onEvent(int type, Object data);
}
