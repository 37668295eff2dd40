/*
 * Holds child components in two lists that play different roles. mStoreComponent keeps the logical
 * order used by index operations, key dispatch and closing. mDrawComponent keeps the order
 * children are painted in and the reverse order touches are hit-tested in. Drawing translates the
 * canvas to the panel, optionally clips it, and paints each visible child either from its cached
 * bitmap or through its own paintCurrentFrame. A touch gesture is bound to the child that accepts
 * the first event, and that child then gets the rest of the gesture. Layout is handed to an
 * ILayoutManager, which is an XLinearLayout unless replaced.
 */
package com.evrotia.core.mars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * <br>功能简述:组件容器
 * <br>功能详细描述:用于存放不同组件的容器
 * <br>注意:
 */

public class XPanel extends XComponent {
	/**
	 * 缓存绘图开关标记
	 */
	private static final int FLAG_CHILDREN_DRAWN_WITH_CACHE = 0x8000;
	/**
	 * One Paint is shared by every panel, and its alpha is overwritten before each translucent
	 * cache draw, so no caller can count on it keeping a value.
	 */
	static final Paint DrawingCachePaint = new Paint();
	/**
	 * 组件队列
	 */
	protected ArrayList mStoreComponent = new ArrayList();
	/**
	 * Each add, insert or replace appends here, so this order can differ from mStoreComponent.
	 * Later entries are drawn on top and are hit-tested first.
	 */
	protected ArrayList mDrawComponent = new ArrayList();
	protected XComponent mFocusComponent;
	/**
	 * 组件有Touch事件时存于此变量,以致以后的touch事件优先处理
	 */
	protected XComponent mTouchComponent;
	/**
	 * Set once a gesture's hit test has run, so later MOVE events reuse the result instead of
	 * searching again. It is cleared on UP, show and hide.
	 */
	protected boolean mIsActionDown;
	/**
	 * Starts with the cache flag set, so children whose drawing cache is enabled are drawn from
	 * their bitmaps until the flag is cleared.
	 */
	protected int mGroupFlags = FLAG_CHILDREN_DRAWN_WITH_CACHE;
	/**
	 * 布局管理
	 */
	private ILayoutManager mLayout;
	
	public XPanel(int tickCount, int x, int y, int width, int height) {
		super(tickCount, x, y, width, height);
		// This manager is run on every layout() call, and setLayout(null) turns that step off.
		mLayout = new XLinearLayout();
	}
	
	/**
	 * 根据绘制顺序中的索引获取组件,索引越界时返回null
	 */
	public XComponent getDrawComponent(int index) {
		XComponent ret = null;
		try {
			// An out-of-range index is logged and null is returned instead of the exception.
			ret = (XComponent) mDrawComponent.get(index);
		} catch (IndexOutOfBoundsException e) {
			Log.i("xpanel", "getDrawComponent IndexOutOfBoundsException, index = " + index);
		}
		return ret;
	}
	
	private boolean mClipMode;
	@Override
	public void paintCurrentFrame(Canvas canvas, float x, float y) {
		// The canvas is translated back at the end, so the caller gets it at its entry offset. The
		// clip rectangle is in panel-local coordinates because it is applied after the translate.
		canvas.translate(x, y);
		if (mClipMode) {
			canvas.save();
			canvas.clipRect(new Rect(0, 0, mWidth, mHeight));
		}
		drawComponent(canvas);
		if (mClipMode) {
			canvas.restore();
		}
		canvas.translate(-x, -y);
	}
	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		drawAllChildComponents(canvas);
	}

	protected final synchronized void drawAllChildComponents(Canvas canvas) {
		int count = mDrawComponent.size();
		XComponent child;
		// The panel flag is read once per pass. A child is drawn from cache only if this flag and
		// the child's own cache setting are both on.
		final boolean buildCache = isChildrenDrawnWithCacheEnabled();
		Bitmap cache;		
		for (int i = 0; i < count; i++) {
			child = (XComponent) mDrawComponent.get(i);
			
			if (child != null && child.isVisible()) {
				// Called for every visible child on each pass, whichever drawing path follows.
				child.checkIsShowed();
				
				//cache
				final boolean useDrawingCache = buildCache && child.isDrawingCacheEnabled();
				cache = useDrawingCache ? child.getDrawingCache() : null;
					
				// A missing or recycled bitmap falls back to the child's normal paint path.
				if (cache != null && !cache.isRecycled()) {
					int alpha = child.getDrawingCacheAlpha();
					// At full opacity the bitmap is drawn with a null paint, and otherwise the
					// shared paint carries the child's alpha.
					if (255 == alpha) {
						canvas.drawBitmap(cache, child.mX, child.mY, null);
					} else {
						DrawingCachePaint.setAlpha(alpha);
						canvas.drawBitmap(cache, child.mX, child.mY, DrawingCachePaint);
					}
				} else {
					child.paintCurrentFrame(canvas, child.mX, child.mY);
				}
			}
		}
	}
	
	/**
	 * 此方法被取消,XPanel永远不被动画帧所控制
	 */
	@Override
	protected boolean animate() {
		return false;
	}

	/**
	 * 添加一个XComponent到队列尾部
	 * @throws IllegalArgumentException 	component为空
	 */
	public synchronized void addComponent(XComponent component) 
									throws IllegalArgumentException {	
		if(component == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
		// A component that is already present is ignored without error, unlike insertComponent,
		// which throws.
		if(indexOfComponent(component) < 0) {
			
			attachAnimator(component);
			
			//add to store array
			mStoreComponent.add(component);
			component.setAttachPanel(this);
			
			//add to draw array
			mDrawComponent.add(component);
		}
	}
	
	/**
	 * 得到此component的索引位置,如不存在则返回-1
	 * @param component
	 * @throws IllegalArgumentException		component为空
	 */
	public int indexOfComponent(XComponent component)
										throws IllegalArgumentException {
		if(component == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
		return mStoreComponent.indexOf(component);
	}
	
	/**
	 * 删除一个指定component,并将此component所有信息释放
	 * @throws IllegalArgumentException		component为null
	 */
	public synchronized void removeComponent(XComponent component) 
												throws IllegalArgumentException {
		if(component == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
			
		// remove from store array
		if (mStoreComponent.indexOf(component) >= 0) {
			
			detachAnimator(component);

			mStoreComponent.remove(component);
			component.close();
		}

		//remove from draw order queue if exist
		if(mDrawComponent.indexOf(component) >= 0) {
			mDrawComponent.remove(component);
		}
	}
	
	/**
	 * 删除一个指定位置上的component,并将此component所有信息释放
	 * @param index
	 * @throws IllegalArgumentException		index超过索引号
	 */
	public synchronized void removeComponent(int index) 
										throws IllegalArgumentException {
		// The valid range is 0 to size-1. For example, with 3 children the indexes 0, 1 and 2 pass
		// and 3 throws.
		if(index < 0 || index > (mStoreComponent.size() - 1)) {
			throw new IllegalArgumentException("component index illegal");
		}
		removeComponent((XComponent) mStoreComponent.get(index));
	}
	
	/**
	 * 删除所有component
	 * @throws IllegalArgumentException
	 */
	public synchronized void removeAllComponent() 
											throws IllegalArgumentException {
		// Every component is detached and closed before both lists are cleared, and a null entry
		// throws during the loop.
		for (XComponent component : (ArrayList<XComponent>) mStoreComponent) {
			if (component == null) {
				throw new IllegalArgumentException("component cannot be null");
			}
			detachAnimator(component);
			component.close();
		}
		mStoreComponent.clear();
		mDrawComponent.clear();
	}
	
	/**
	 * add an component at given index
	 * @throws 
	 * 		ArrayIndexOutOfBoundsException: index<0 or index>size, 
	 * 		IllegalArgumentException: this component already exists in container
	 */
	public synchronized void insertComponent(int index, XComponent component) 
							throws IllegalArgumentException, ArrayIndexOutOfBoundsException {
	
		if(component == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
		
		// index == size is accepted and appends. For example, with 2 children the indexes 0, 1 and
		// 2 pass.
		if(index < 0 || index > mStoreComponent.size()) {
			throw new ArrayIndexOutOfBoundsException("index out of bounds");
		}
		
		if(mStoreComponent.indexOf(component) >= 0) {
			throw new IllegalArgumentException("component already exists");
		}
		
		mStoreComponent.add(index, component);
		component.setAttachPanel(this);
				
		insertAnimator(index, component);
		
		// The draw list always gets the new child at its end whatever its store index, so it
		// paints on top and is hit-tested first.
		mDrawComponent.add(component);
	}
	
	/**
	 * swap the positions of first and second.
	 * @throws IllegalArgumentException: first, second do not exist.
	 */
	public  synchronized void replaceComponent(XComponent first, XComponent second) 
								throws IllegalArgumentException {
		if(first == null || second == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
		// Only store positions and animator slots are swapped. mDrawComponent is not touched, so
		// paint and touch order stay the same.
		int firstIndex = mStoreComponent.indexOf(first);
		int secondIndex = mStoreComponent.indexOf(second);
		if(firstIndex < 0 || secondIndex < 0) {
			throw new IllegalArgumentException("component does not exists in queue");
		}
		
		//swap 
		mStoreComponent.set(firstIndex, second);
		mStoreComponent.set(secondIndex, first);
		
		replaceAnimator(firstIndex, second);
		replaceAnimator(secondIndex, first);
		
	}
	
	/**
	 * replace component at given index with newComponent.
	 * @param index: if <code>index</code> < 0, set it to zero, 
	 * 		if <code>index</code> >= size, set it to size - 1.
	 * @param newComponent: if <code> oldComponent </code> is null, 
	 * 		add <code>newComponent</code> to the container.
	 */
	public synchronized void replaceComponent(int index, XComponent newComponent) 
								throws IllegalArgumentException {
		if(newComponent == null) {
			throw new IllegalArgumentException("component cannot be null");
		}
		
		// The index is clamped into range. An empty panel has nothing to replace, so the new
		// component is added.
		if(mStoreComponent.isEmpty()) {
			addComponent(newComponent);
			return;
		}
		if(index < 0) {
			index = 0;
		}else if(index >= mStoreComponent.size()) {
			index = mStoreComponent.size() - 1;
		}
		
		// The index has been clamped and the list is non-empty, so getChildAt returns a component
		// here.
		XComponent oldComponent = getChildAt(index);
		mStoreComponent.set(index, newComponent);
		newComponent.setAttachPanel(this);
		
		replaceAnimator(index, newComponent);
		
		if(oldComponent != null) {
			// The old component leaves the draw list without being closed, and the new one is
			// appended so it draws on top.
			mDrawComponent.remove(oldComponent);
		}
		mDrawComponent.add(newComponent);
	}
	
	public void setClipMode(boolean mode) {
		mClipMode = mode;
	}
	
	@Override
	public boolean onTouch(MotionEvent ev) {
		boolean ret = false;
		int count;
		int xy[];
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchComponent = null; //reset first
			mIsActionDown = true;
			xy = new int[2];
			xy[0] = (int)ev.getX();
			xy[1] = (int)ev.getY();
			int size = mDrawComponent.size();
			// The search runs from the last drawn child to the first, so the topmost child under
			// the point gets the event. The first child containing the point ends the search even
			// if it declines, and then no child captures the gesture.
			for(int i = size - 1; i >= 0; i--) {
				XComponent component = (XComponent) mDrawComponent.get(i);
				/*
				 * 查找可点击的对象
				 */
				if (component.XYInRange(xy[0], xy[1])) {
					ret = component.onTouch(ev);
					if(ret) {
						mTouchComponent = component;
					}
					return ret;
				}
			}
			ret = false;
			
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A captured child receives every MOVE of the gesture without any new hit test.
			if (mTouchComponent != null) {
				ret = mTouchComponent.onTouch(ev);
			} else {
				// This covers a MOVE that arrives with no DOWN seen. It hit-tests once, like DOWN,
				// and may capture a child.
				if (!mIsActionDown) {
					xy = new int[2];
					xy[0] = (int)ev.getX(); 
					xy[1] = (int)ev.getY();
					count = mDrawComponent.size();
					for(int i = count - 1; i >= 0; i--) {
						XComponent component = (XComponent) mDrawComponent.get(i);
						/*
						 * 查找可点击的对象
						 */
						if (component.XYInRange(xy[0], xy[1])) {
							ret = component.onTouch(ev);
							if(ret) {
								mTouchComponent = component;
							}
							mIsActionDown = true;
							return ret;
						}
					}
					// The flag is set even when no child is hit, so further MOVE events skip the
					// search.
					mIsActionDown = true;
				}
				ret = false;
			}
		}else if(ev.getAction() == MotionEvent.ACTION_UP) {
			if (mTouchComponent != null) {
				ret = mTouchComponent.onTouch(ev);
			} else {
				if (!mIsActionDown) {
					xy = new int[2];
					xy[0] = (int)ev.getX(); 
					xy[1] = (int)ev.getY();
					int size = mDrawComponent.size();
					for(int i = size - 1; i >= 0; i--) {
						XComponent component = (XComponent) mDrawComponent.get(i);
						/*
						 * 查找可点击的对象
						 */
						if (component.XYInRange(xy[0], xy[1])) {
							ret = component.onTouch(ev);
							if(ret) {
								mTouchComponent = component;
							}
							break;
						}
					}
				}
			}
			// UP always ends the gesture, so the next one starts with no captured child.
			mIsActionDown = false;
			mTouchComponent = null;
		}
		
		return ret;
	}

	@Override
	public synchronized boolean onKey(KeyEvent event) {
		// Key events go to children in store order, and the first child that consumes one stops
		// the loop.
		int count = mStoreComponent.size();
		XComponent component;
		for(int i = 0; i < count; i++) {
			component = (XComponent) mStoreComponent.get(i);
			if(component.onKey(event)) {				
				return true;
			}
		}
		return false;
	}
	
	public synchronized int getChildCount() {
		return mStoreComponent.size();
	}
	
	public XComponent getChildAt(int index) {
		XComponent comp = null;
		try {
			comp = (XComponent) mStoreComponent.get(index);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return comp;
	}

	@Override
	protected void onShow() {
		super.onShow();
		mTouchComponent = null;
		mIsActionDown = false;
	}
	
	@Override
	protected synchronized void onHide() {
		mTouchComponent = null;
		mIsActionDown = false;
		
		//解除焦点
		this.setFocused(false);
		
		//Hide之后关闭所有组件
		for(XComponent component : (ArrayList<XComponent>) mStoreComponent) {
			// Children are closed but stay in both lists.
			component.close();
		}
	}
	
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		if(mLayout != null) {
			// super.layout runs first, so the manager sees the panel's updated bounds.
			mLayout.layout(this);
		}
	}
	
	public void setLayout(ILayoutManager layout) {
		mLayout = layout;
	}
	
	/**
	 * 摧毁绘图缓存
	 */
	@Override
	public synchronized void destroyDrawingCache() {
		super.destroyDrawingCache();
		int count = mDrawComponent.size();
		XComponent component;
		for (int i = 0; i < count; i++) {
			component = (XComponent) mDrawComponent.get(i);
			if (component != null) {
				// The panel's own cache is dropped first, then the cache of each child in draw
				// order.
				component.destroyDrawingCache();
			}
		}
	}
	
	/**
	 * Indicates whether the child will be drawn using its drawing cache (or by child's
	 * paintCurrentFrame method otherwise).
	 * 
	 * @return true if children should be drawn with their cache, false otherwise
	 */
	protected boolean isChildrenDrawnWithCacheEnabled() {
		// With the default flags, 0x8000 & 0x8000 equals 0x8000, so this is true.
		return (mGroupFlags & FLAG_CHILDREN_DRAWN_WITH_CACHE) == FLAG_CHILDREN_DRAWN_WITH_CACHE;
	}
	
	/**
	 * Enables or disables drawing each child of this component group with its drawing cache.
	 * When this flag is set, a child whose drawing cache is enabled is drawn from that cache.
	 * 
	 * @param enabled true to enable the cache on the children, false otherwise
	 */
	@SuppressWarnings("unused")
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		setBooleanFlag(FLAG_CHILDREN_DRAWN_WITH_CACHE, enabled);
	}


	private void setBooleanFlag(int flag, boolean enabled) {
		if (enabled) {
            mGroupFlags |= flag;
        } else {
        	// Clearing masks the bit out. For example, 0x8000 & ~0x8000 gives 0, which disables
        	// child caching.
        	mGroupFlags &= ~flag;
        }
	}
	
	/**
	 * <br>功能简述:重新绘制时进行排序
	 * <br>功能详细描述:按Zorder从小到大排序
	 * <br>注意:
	 */
	static class DrawOrderComparator implements Comparator {
		
		@Override
		public int compare(Object o1, Object o2) {
			return compare((XComponent) o1, (XComponent) o2);
		}
		
		/**
		 * Sorts in ascending z-order, so higher z-orders come later and draw on top. Equal
		 * z-orders return 0, so a stable sort keeps their current order.
		 */
		public int compare(XComponent c1, XComponent c2) {
			if(c1.getZorder() > c2.getZorder()) {
				return 1;
			}else if (c1.getZorder() < c2.getZorder()) {
				return -1;
			}else {
				//Should not interchange
				return 0;
			}
		}
	}
	
}
