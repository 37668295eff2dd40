package com.evrotia.media.apps.desks.appfunc;

/**
 * 业务层开始结束回调接口
 */
public interface AppFuncListener {
	/**
	 * 开始回调
	 */
	public void onStart();
	
	/**
	 * 结束回调
	 */
	public void onFinish();
}
