package com.evrotia.core.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

/**
 * Frames are kept in a list whose index is the z-order; the highest visible frame is the top frame
 * and is the one registered for keys.
 */
public interface IFrameManager {
	public ViewGroup getRootView();

	/**
	 * 得到窗口的数量
	 * @return
	 */
	public int getFrameCount();

	/**
	 * 添加一个Frame
	 * 
	 * @param frame
	 * @param visibility
	 *            : View的可见性值，如View.VISIBLE
	 * @return
	 * @throws IllegalArgumentException
	 *             当参数为null的时候
	 */
	public boolean addFrame(AbstractFrame frame, int visibility)
			throws IllegalArgumentException;

	/**
	 * 将Frame添加到指定的z-order位置，原有的Frame的z-order依次向上重排
	 * 
	 * @param frame
	 * @param index
	 * @param visibility
	 *            : View的可见性值，如View.VISIBLE
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean addFrame(AbstractFrame frame, int index, int visibility)
			throws IllegalArgumentException;

	/**
	 * 移除指定框架
	 * 
	 * @param frame
	 * @return
	 * @throws IllegalArgumentException
	 *             当参数为null的时候
	 */
	public boolean removeFrame(AbstractFrame frame)
			throws IllegalArgumentException;

	/**
	 * 移除指定框架
	 * 
	 * @param id
	 *            frame的Msg ID
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean removeFrame(int id) throws IllegalArgumentException;

	/**
	 * 重新设置Frame所在的z-order位置
	 * 
	 * @param frame
	 * @param index
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean resetFrameIndex(AbstractFrame frame, int index)
			throws IllegalArgumentException;

	/**
	 * 重新设置Frame所在的z-order位置
	 * 
	 * @param id
	 * @param index
	 * @return
	 * @throws IllegalArgumentException
	 */
	public boolean resetFrameIndex(int id, int index)
			throws IllegalArgumentException;

	/**
	 * 设置Frame的可见状态
	 * 
	 * @param visibility
	 */
	public void setFrameVisiable(int id, int visibility);

	public AbstractFrame getTopFrame();

	/**
	 * 获得指定z-order的下一个可见Frame
	 * 
	 * @param index
	 * @return
	 */
	public AbstractFrame getNextVisiableFrame(int index);

	/**
	 * 根据给定id获得指定的Frame
	 * 
	 * @param id
	 * @return
	 */
	public AbstractFrame getFrame(int id);

	/**
	 * 判断指定ID的Frame是否存在
	 * @param frameid
	 * @return
	 */
	public boolean isFrameExist(int frameid);

	/**
	 * 获得所有可见Frame的集合
	 * 
	 * @return
	 */
	public List getVisiableFrames();

	/**
	 * 获得frame对应的索引
	 * 
	 * @param frame
	 * @return
	 */
	public int getZIndex(AbstractFrame frame);

	/**
	 * 获得最后触碰屏幕的X坐标
	 */
	public float getLastMotionX();

	/**
	 * 获得最后触碰屏幕的Y坐标
	 */
	public float getLastMotionY();

	// ===========================管理operation==========================//
	public IDispatchEventManager getDispatchEventManager();

	public void setDispatchEventManager(IDispatchEventManager manager);

	// 分发事件
	public boolean dispatchTouchEvent(MotionEvent event);

	public boolean dispatchKeyEvent(KeyEvent event);

	public boolean dispatchTrackballEvent(MotionEvent event);

	// 注册和移除事件响应
	public boolean registKey(KeyEvent.Callback object);

	public boolean unRegistKey(KeyEvent.Callback object);

	public boolean registDispatchEvent(IDispatchEventHandler handler);

	public boolean unRegistDispatchEvent(IDispatchEventHandler handler);

	public void setKeyManager(IKeyManager manager);

	// 按键响应
	public boolean onKeyDown(int keyCode, KeyEvent event);

	public boolean onKeyUp(int keyCode, KeyEvent event);

	public boolean onKeyLongPress(int keyCode, KeyEvent event);

	// ======定时器=======================================
	public boolean startTimer(TimerBean bean, String timerName);
	
	public boolean cancelTimer(TimerBean bean);
	
	public TimerManager getTimerManager();
}
