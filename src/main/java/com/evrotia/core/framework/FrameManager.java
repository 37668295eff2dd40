/*
 * Keeps an ordered stack of frames in which the list index is the z-order, with the last element
 * on top. It keeps the view hierarchy, message registrations and key focus in step with that
 * order. Adding, inserting, removing, reordering and visibility changes each update mFrames, fire
 * the frame's hooks, then place or remove its content view through the view manager. Key focus
 * follows the topmost visible frame: the frame gaining focus calls onForeground, which registers
 * it with the key manager, and the frame losing it calls onBackground. Touch, key, trackball and
 * timer calls are forwarded to the sub-managers built in the constructor.
 */
package com.evrotia.core.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.core.message.MessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 框架管理器
 * 
 */
public abstract class FrameManager implements IFrameManager {
	/**
	 * Index 0 is the bottom frame and the last element is the top, which is why getTopFrame scans
	 * from the end.
	 */
	protected ArrayList mFrames; // 存放所有Frame

	protected CleanManager mCleanManager; // 清理管理器
	protected ViewManager mViewManager; // View管理器
	protected IKeyManager mKeyManager; // 按键管理器
	protected MessageManager mMsgMan; // 消息管理器
	protected IDispatchEventManager mDispathEventManager;
	protected TimerManager mTimerManager;

	/**
	 * Both arguments are required. The key, dispatch and timer managers created here are also
	 * handed to the clean manager.
	 */
	public FrameManager(ViewGroup rootView, MessageManager msgMan) throws IllegalArgumentException {
		if (rootView == null || msgMan == null) {
			throw new IllegalArgumentException("params cannot be null");
		}
		mMsgMan = msgMan;
		mCleanManager = new CleanManager();
		mFrames = new ArrayList();
		mViewManager = new ViewManager(rootView);
		mKeyManager = new KeyManager();
		mDispathEventManager = new DispatchEventManager();
		mTimerManager = new TimerManager();
		mCleanManager.add(mKeyManager);
		mCleanManager.add(mDispathEventManager);
		mCleanManager.add(mTimerManager);
	}

	@Override
	public ViewGroup getRootView() {
		return mViewManager.getRootView();
	}

	/**
	 * 获得当前容器的子窗口数量
	 * 
	 * @return
	 */
	public int getFrameCount() {
		return mFrames.size();
	}

	public IDispatchEventManager getDispatchEventManager() {
		return mDispathEventManager;
	}

	public void setDispatchEventManager(IDispatchEventManager manager) {
		// A null argument is ignored and the current manager is kept.
		if (manager != null) {
			mDispathEventManager = manager;
		}
	}

	/**
	 * 添加一个Frame
	 * 
	 * @param frame
	 * @param visibility : View的可见性值，如View.VISIBLE
	 * @return
	 * @throws IllegalArgumentException 当参数为null的时候
	 */
	public synchronized boolean addFrame(AbstractFrame frame, int visibility)
			throws IllegalArgumentException {// NOPMD
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}

		boolean ret = false;
		
		//先判断要添加的Frame是否已经存在，如果已经存在，则不进行添加
		if (!isFrameExits(frame)) {
			ret = mFrames.add(frame);
			frame.onAdd();
			mMsgMan.registMsgHandler(frame);
			if (ret) {
				// Visibility is set before the view is attached, so the content view already
				// carries the requested visibility when it joins the root view.
				frame.setVisibility(visibility);
				// 如果添加后该窗体能显示就调用onForeground并且调用onBackground
				if (visibility == View.VISIBLE) {
					// The new frame is the last element, so the nearest visible frame below it is
					// the previous top, which gives up key registration first. Example: with [A
					// visible, B hidden], adding C as visible gives preFrame A, so A.onBackground
					// runs, then C.onForeground.
					AbstractFrame preFrame = getNextVisiableFrame(mFrames.indexOf(frame));
					if (preFrame != null) {
						preFrame.onBackground();
					}
					frame.onForeground();
				}
				mViewManager.addView(frame.getContentView());
			}
		}
		return ret;
	}
	
	/**
	 * 判断framecontainer里面是否存在该frame
	 * @param frame
	 * @return
	 */
	private boolean isFrameExits(AbstractFrame frame) {
		boolean ret = false;
		
		if (frame != null) {
			Iterator<AbstractFrame> it = mFrames.iterator();
			while (it.hasNext()) {
				AbstractFrame f = it.next();
				//同一对象或相同的消息ID即视为已存在
				if (f == frame || f.getMsgHandlerId() == frame.getMsgHandlerId()) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}

	/**
	 * 将Frame添加到指定的z-order位置，原有的Frame的z-order依次向上重排
	 * 
	 * @param frame
	 * @param index
	 * @param visibility : View的可见性值，如View.VISIBLE
	 * @return
	 * @throws IllegalArgumentException
	 */
	public synchronized boolean addFrame(AbstractFrame frame, int index, int visibility)
			throws IllegalArgumentException {
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}

		if (index < 0) {
			throw new IllegalArgumentException("index cannot be negative");
		}

		boolean ret = false;
		
		//先判断要添加的Frame是否已经存在，如果已经存在，则不进行添加
		if (!isFrameExits(frame)) {
			// An index past the end appends through the two-argument overload. An index equal to
			// the size inserts at the end on this path, and a smaller index pushes the frames at
			// and above it up one step.
			if (index > mFrames.size()) {
				ret = addFrame(frame, visibility);
			} else {
				mFrames.add(index, frame);
				frame.onAdd();
				mMsgMan.registMsgHandler(frame);
				frame.setVisibility(visibility);
				// A visible frame inserted on top takes key focus from the highest visible frame
				// below it; one inserted beneath the top frame leaves focus where it is.
				if (visibility == View.VISIBLE && frame == getTopFrame()) {
					AbstractFrame preFrame = getNextVisiableFrame(index);
					if (preFrame != null) {
						preFrame.onBackground();
					}
					frame.onForeground();
				}
				// The same index is passed to the view manager, so the view placement follows the
				// list position rather than always going on top.
				mViewManager.show(frame.getContentView(), index);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 移除指定框架
	 * 
	 * @param frame
	 * @return
	 * @throws IllegalArgumentException 当参数为null的时候
	 */
	public synchronized boolean removeFrame(AbstractFrame frame)
			throws IllegalArgumentException { // NOPMD
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}
		// Focus is handed over before the frame leaves the list, because getNextVisiableFrame
		// needs the frame's current index to find the visible frame beneath it.
		if (frame == getTopFrame()) { // 如果即将删除的Frame即为活动的Frame
			AbstractFrame preFrame = getNextVisiableFrame(mFrames.indexOf(frame));
			if (preFrame != null) {
				preFrame.onForeground();
			}
			frame.onBackground();
		}

		boolean ret = mFrames.remove(frame);
		if (ret) {
			mMsgMan.unRegistMsgHandler(frame);
			// The key registration is dropped whether or not the frame held focus.
			mKeyManager.unRegistKey(frame);
			mViewManager.removeView(frame.getContentView());
			// Setting INVISIBLE after detaching also hides the content view through onVisiable,
			// and leaves the frame reading as not visible if it is inspected or added again.
			frame.setVisibility(View.INVISIBLE);
			frame.onRemove();
		}
		return ret;
	}

	/**
	 * 移除指定框架
	 * 
	 * @param id frame的Msg ID
	 * @return
	 * @throws IllegalArgumentException
	 */
	public synchronized boolean removeFrame(int id)
			throws IllegalArgumentException {
		AbstractFrame frame = getFrame(id);
		// An unknown id returns false without throwing.
		return frame == null ? false : removeFrame(frame);
	}

	/**
	 * 重新设置Frame所在的z-order位置
	 * 
	 * @param frame
	 * @param index
	 * @return
	 * @throws IllegalArgumentException
	 */
	public synchronized boolean resetFrameIndex(AbstractFrame frame, int index)
			throws IllegalArgumentException {
		if (frame == null) {
			throw new IllegalArgumentException("frame cannot be null");
		}

		boolean ret = false;

		int fSize = mFrames.size();
		// Unlike insertion, the index must lie within the current size, because there is no append
		// past the end.
		if (index < 0 || index >= fSize) {
			throw new IllegalArgumentException("index out of range");
		} else {
			int oldIndex = mFrames.indexOf(frame);
			// The top frame and its index are captured before the shift, so the later comparison
			// uses the old top position.
			AbstractFrame topFrame = getTopFrame();
			int topIdx = mFrames.indexOf(topFrame);
			if (index != oldIndex) {
				AbstractFrame shifted;
				boolean isUp = (index > oldIndex) ? true : false;
				// Moving up shifts the frames between the old and new index down one slot, and
				// moving down shifts them up one slot; the frame then fills the freed slot.
				// Example: [A,B,C] with A moved to 2 copies B to 0 and C to 1, then sets A at 2,
				// giving [B,C,A].
				if (isUp) {
					for (int i = oldIndex; i < index; i++) {
						shifted = (AbstractFrame) mFrames.get(i + 1);
						mFrames.set(i, shifted);
					}
				} else {
					for (int i = oldIndex; i > index; i--) {
						shifted = (AbstractFrame) mFrames.get(i - 1);
						mFrames.set(i, shifted);
					}
				}

				mFrames.set(index, frame);
				// 如果是可见视图 重新设置所在层
				if (frame.getVisibility() == View.VISIBLE) {
					mViewManager.removeView(frame.getContentView());
					// 如果要设置在最顶层必须将设置之前的顶层窗口课件并去掉热键响应
					if (index >= topIdx) {
						if (topFrame != null) {
							topFrame.onBackground();
						}
						
						frame.onForeground();
						mViewManager.addView(frame.getContentView());
					}
					// 不是顶层窗口只需放在所在层
					else {
						// The top frame moved beneath others hands key focus to the new top.
						if (frame == topFrame && getTopFrame() != frame) {
							frame.onBackground();
							getTopFrame().onForeground();
						}
						mViewManager.show(frame.getContentView(), index);
					}
				}
				// True is returned for any actual move, visible or not; an unchanged index returns
				// false.
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 重新设置Frame所在的z-order位置
	 * 
	 * @param id
	 * @param index
	 * @return
	 * @throws IllegalArgumentException
	 */
	public synchronized boolean resetFrameIndex(int id, int index)
			throws IllegalArgumentException {
		AbstractFrame frame = getFrame(id);
		if (frame == null) {
			return false;
		} else {
			return resetFrameIndex(frame, index);
		}
	}

	/**
	 * 设置Frame的可见状态
	 * 
	 * @param visibility
	 */
	public void setFrameVisiable(int id, int visibility) {
		AbstractFrame frame = getFrame(id);
		// Nothing happens when the id is unknown or the frame already has the requested
		// visibility.
		if (frame != null && frame.getVisibility() != visibility) {
			// The top frame is read before the change, so the comparisons below refer to the old
			// top.
			AbstractFrame topFrame = getTopFrame();
			frame.setVisibility(visibility);
			int zIndex = mFrames.indexOf(frame);
			if (visibility == View.VISIBLE) {
				// With no visible frame, topFrame is null and indexOf returns -1, so any frame
				// made visible takes focus. Otherwise only a frame above the old top takes it.
				// Example: old top at 1, frame at 3 made visible: 3 > 1, so the old top
				// backgrounds and the frame foregrounds.
				if (zIndex > mFrames.indexOf(topFrame)) {
					if (topFrame != null) {
						topFrame.onBackground();
					}
					frame.onForeground();
				}
			} 
			else {
				// Hiding a frame below the top leaves focus unchanged; hiding the top passes focus
				// to the nearest visible frame beneath it.
				if (frame == topFrame) {
					frame.onBackground();
					AbstractFrame nextFrame = getNextVisiableFrame(zIndex);
					if (nextFrame != null) {
						nextFrame.onForeground();
					}
				}
			}
		}
	}

	// ===========================基本操作==========================//

	/**
	 * 获得第一个可见的Frame
	 * 
	 * @return
	 */
	public AbstractFrame getTopFrame() {
		AbstractFrame frame = null;
		int size = mFrames.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				frame = (AbstractFrame) mFrames.get(i);

				if (frame.getVisibility() == View.VISIBLE) {
					return frame;
				}
			}
		}
		return null;
	}

	/**
	 * 获得指定z-order的下一个可见Frame
	 * 
	 * @param index
	 * @return
	 */
	public AbstractFrame getNextVisiableFrame(int index) {
		AbstractFrame frame = null;
		// The search covers only indexes strictly below the given one, so an index of 0 or less
		// returns null.
		if (index == 0) {
			return null;
		} else {
			for (int i = index - 1; i >= 0; i--) {
				frame = (AbstractFrame) mFrames.get(i);
				if (frame.getVisibility() == View.VISIBLE) {
					return frame;
				}
			}
		}
		return null;
	}

	/**
	 * 根据给定id获得指定的Frame
	 * 
	 * @param id
	 * @return
	 */
	public AbstractFrame getFrame(int id) {
		AbstractFrame frame = null;
		int size = mFrames.size();
		// Scans from the bottom and returns the first frame whose message-handler id matches.
		for (int i = 0; i < size; i++) {
			frame = (AbstractFrame) mFrames.get(i);
			if (frame.getMsgHandlerId() == id) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * 查找框架是否存在已有FramceManager中
	 * 
	 * @param id
	 * @return
	 */
	public boolean isFrameExist(int id) {
		return getFrame(id) != null ? true : false;
	}

	/**
	 * 获得所有可见Frame的集合
	 * 
	 * @return
	 */
	public List getVisiableFrames() {
		AbstractFrame frame = null;
		// A new list is built on each call, in bottom-to-top order.
		List ret = new ArrayList();
		int size = mFrames.size();
		for (int i = 0; i < size; i++) {
			frame = (AbstractFrame) mFrames.get(i);
			if (frame.getVisibility() == View.VISIBLE) {
				ret.add(frame);
			}
		}
		return ret;
	}

	/**
	 * 获得frame对应的索引
	 * 
	 * @param frame
	 * @return
	 */
	public int getZIndex(AbstractFrame frame) {
		return mFrames.indexOf(frame);
	}

	/**
	 * 事件分发
	 * @param event
	 * @return
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		return mDispathEventManager.dispatchTouchEvent(event);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return mDispathEventManager.dispatchKeyEvent(event);
	}

	public boolean dispatchTrackballEvent(MotionEvent event) {
		return mDispathEventManager.dispatchTrackballEvent(event);
	}

	// ===========================管理操作==========================//

	/**
	 * 注册按键响应
	 * 
	 * @param object
	 * @return
	 */
	public boolean registKey(KeyEvent.Callback object) {
		// Frames reach this through onForeground, and unRegistKey through onBackground, so the key
		// manager holds whichever frames currently have focus.
		return mKeyManager.registKey(object);
	}

	/**
	 * 移除按键响应
	 * 
	 * @param object
	 * @return
	 */
	public boolean unRegistKey(KeyEvent.Callback object) {
		return mKeyManager.unRegistKey(object);
	}

	public boolean registDispatchEvent(IDispatchEventHandler handler) {
		return mDispathEventManager.registDispatchEvent(handler);
	}

	public boolean unRegistDispatchEvent(IDispatchEventHandler handler) {
		return mDispathEventManager.unRegistDispatchEvent(handler);
	}

	public void setKeyManager(IKeyManager keyManager) {
		mKeyManager = keyManager;
	}

	// 按键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key callbacks go only to the key manager, not to the dispatch manager's handlers.
		return mKeyManager.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mKeyManager.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return mKeyManager.onKeyLongPress(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return mKeyManager.onKeyMultiple(keyCode, repeatCount, event);
	}

	// ==============定时器相关==============//
	public boolean startTimer(TimerBean bean, String timerName) {
		return mTimerManager.startTimer(bean, timerName);
	}
	
	public boolean cancelTimer(TimerBean bean) {
		return mTimerManager.cancelTimer(bean);
	}
	
	public TimerManager getTimerManager() {
		return mTimerManager;
	}
}
