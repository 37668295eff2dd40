/*
 * Base class for drawable, animated components placed inside XPanel containers. It keeps position
 * and size in parent coordinates and mirrors them into a Rect that is refreshed before each
 * geometric query. Absolute coordinates come from walking up the attached panels. Each aniSelf
 * pass runs the inherited animation step and then copies an optional motion filter's position into
 * mX and mY. Drawing flows through paintCurrentFrame and drawComponent to the subclass's
 * drawCurrentFrame. A flag-gated drawing cache replays that same path into an offscreen bitmap.
 */
package com.evrotia.core.mars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.ref.SoftReference;

/**
 * <br>Class Name: XComponent
 * <br>Description: 框架组件类。
 */
public abstract class XComponent extends XAnimator {
	public long mId;
	/**
	 * Width and height in pixels; setSize, setPosition and layout keep these and mRect in step.
	 */
	protected volatile int mWidth, mHeight;
	/**
	 * Parent container; when it is set, getAbsX and getAbsY add its absolute position to mX and
	 * mY.
	 */
	protected XPanel mAttchPanel; // 被添加到的容器
	protected int mZorder; // 组件Z深度
	protected boolean mVisible = true; // 是否可见
	protected IComponentEventListener mEventListener; // 组件事件监听接口
	protected boolean mIsFocused; // 是否被激活
	protected volatile boolean mIsPressed;
	protected volatile boolean mIsSelected;
	protected boolean mIsShowed; // 是否显示
	/**
	 * Motion attached as an animator; while it stays attached, its current position overrides mX
	 * and mY on every aniSelf pass.
	 */
	private XMotion mMotionFilter; // 动画过滤器
	/**
	 * Bounds in parent coordinates. updateRect rebuilds it before reads because the public mX and
	 * mY can change without touching the Rect.
	 */
	private Rect mRect;
	private Paint mPaint;
	/**
	 * drawComponent fills a background rectangle only when this value differs from opaque white
	 * 0xffffffff.
	 */
	private int mBgColor = 0xffffffff; // 组件背景颜色
	/**
	 * Shared by every component; buildDrawingCache reads the screen density from it.
	 */
	public static Context mContext; // 全局Context
	public volatile int mX, mY, mPaddingTop, mPaddingBottom, mPaddingLeft, mPaddingRight;

	int mDrawingCacheAlpha = 0xFF;
	int mDrawingCacheBackgroundColor;
	/**
	 * Holds the DRAWING_CACHE_ENABLED bit. DRAWN and DRAWING_CACHE_VALID live in mPrivateFlags, so
	 * the equal 0x8000 values never collide.
	 */
	int mViewFlags;
	static final int DRAWING_CACHE_ENABLED = 0x8000;
	static final int DRAWN = 0x00000020;
	/**
	 * Soft reference, so the garbage collector may clear the cached bitmap under memory pressure;
	 * buildDrawingCache treats a cleared reference as invalid.
	 */
	SoftReference<Bitmap> mDrawingCache;
	int mPrivateFlags;
	/**
	 * Set while the drawing cache bitmap is up to date.
	 */
	static final int DRAWING_CACHE_VALID = 0x00008000;

	/**
	 * Subclasses draw with the component's top-left corner at the canvas origin; paintCurrentFrame
	 * and drawComponent set that up.
	 */
	protected abstract void drawCurrentFrame(Canvas c);

	/**
	 * 创建组件
	 * 
	 * @param tickCount
	 *            number of tick() calls per frame
	 * @param x
	 *            X像素值
	 * @param y
	 *            Y像素值
	 * @param width
	 *            组件宽度
	 * @param height
	 *            组件高度
	 */
	public XComponent(int tickCount, int x, int y, int width, int height) {
		super(tickCount);
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		// Right and bottom are exclusive edges: x 10 with width 100 gives right 110.
		mRect = new Rect(x, y, mX + width, mY + height);
		mPaint = new Paint();
	}

	public void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
		mRect.left = mX;
		mRect.top = mY;
		mRect.right = mX + w;
		mRect.bottom = mY + h;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setXY(int x, int y) {
		mX = x;
		mY = y;
		mRect.left = x;
		mRect.top = y;
		mRect.right = mWidth + x;
		mRect.bottom = mHeight + y;
	}

	/**
	 * Tests in parent coordinates with Rect's exclusive right and bottom edges. XYInRange instead
	 * uses absolute coordinates with inclusive edges.
	 */
	public boolean contains(int x, int y) {
		updateRect();
		return mRect.contains(x, y);
	}

	public int centerX() {
		updateRect();
		return mRect.centerX();
	}

	public int centerY() {
		updateRect();
		return mRect.centerY();
	}

	public Point centerXY(Point retPoint) {
		updateRect();
		retPoint.x = mRect.centerX();
		retPoint.y = mRect.centerY();
		return retPoint;
	}

	public Rect getRect(Rect retRect) {
		updateRect();
		retRect.left = mRect.left;
		retRect.right = mRect.right;
		retRect.top = mRect.top;
		retRect.bottom = mRect.bottom;
		return retRect;
	}

	/**
	 * Called before every Rect read, so changes made directly to mX, mY, mWidth or mHeight are
	 * picked up.
	 */
	private void updateRect() {
		mRect.left = mX;
		mRect.right = mX + mWidth;
		mRect.top = mY;
		mRect.bottom = mY + mHeight;
	}

	/**
	 * 设置组件事件监听器
	 * 
	 * @param l
	 */
	public void setEventListener(IComponentEventListener l) {
		mEventListener = l;
	}

	/**
	 * 获取组件事件监听器
	 * 
	 * @return IEventListener
	 */
	public IComponentEventListener getEventListener() {
		return mEventListener;
	}

	/**
	 * 材质图
	 * 
	 * @return
	 */
	public MImage getCurrframe() {
		// Returns a new MImage sized to the component on each call.
		return new MImage(mWidth, mHeight, 0, 0);
	}

	public void layout(int l, int t, int r, int b) {
		setPosition(l, t, r, b);
	}

	/**
	 * Progress the XComponent geometry
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */

	protected final void setPosition(int left, int top, int right, int bottom) {
		// Converts edges to position and size: setPosition(10, 20, 110, 70) gives mX 10, mY 20,
		// width 100 and height 50. A right edge below the left edge yields a negative width.
		mX = left;
		mY = top;
		mWidth = right - left;
		mHeight = bottom - top;

		mRect.left = left;
		mRect.top = top;
		mRect.right = right;
		mRect.bottom = bottom;
	}

	/**
	 * 绘制当前帧
	 */

	public void paintCurrentFrame(Canvas canvas, float x, float y) {
		// Translating by (x, y) and then back by the same amount leaves the canvas offset as it
		// was, so siblings can be painted on the same canvas.
		canvas.translate(x, y);
		drawComponent(canvas);
		canvas.translate(-x, -y);
	}
	
	/**
	 * The background and the frame are both drawn in local coordinates, from (0, 0) to (mWidth,
	 * mHeight).
	 */
	public final void drawComponent(Canvas canvas){
		if (mBgColor != 0xffffffff) {
			canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mPaint);
		}
		drawCurrentFrame(canvas);
	}

	/**
	 * Invisible components skip both super.aniSelf and the motion filter. The super call runs
	 * first so that the filter position copied afterwards belongs to this pass.
	 */
	@Override
	protected boolean aniSelf() {
		if (!mVisible) {
			return false;
		}
		boolean run = super.aniSelf();
		operateMotionfilter();
		return run;
	}

	/**
	 * 获取组件在画布上绝对X像素值
	 * 
	 * @return 组件在画布上X像素值
	 */
	public int getAbsX() {
		// Sums offsets up the panel chain: a child at mX 10 inside a panel whose getAbsX is 50
		// reports 60.
		return mAttchPanel != null ? mAttchPanel.getAbsX() + mX : mX;
	}

	/**
	 * 获取组件在画布上绝对Y像素
	 * 
	 * @return 组件在画布上Y像素值
	 */
	public int getAbsY() {
		return mAttchPanel != null ? mAttchPanel.getAbsY() + mY : mY;
	}

	/**
	 * Creates a snapshot of this XComponent.
	 * 
	 * @return Bitmap of this component or null if not available; null by default
	 */
	public Bitmap creatSnapshot() {
		return null;
	}

	public void setVisible(boolean visible) {
		this.mVisible = visible;
	}

	public XPanel getAttachPanel() {
		return mAttchPanel;
	}

	/**
	 * 将组件添加到容器中
	 * 
	 * @param panel
	 *            指定要被添加到的容器
	 */
	public void setAttachPanel(XPanel panel) {
		mAttchPanel = panel;
	}

	/**
	 * 处理运动过滤器
	 */
	private void operateMotionfilter() {
		// Does nothing once the filter is no longer attached. Otherwise it copies the filter's
		// position, then detaches a finished non-repeating filter so that last position sticks;
		// mMotionFilter itself is kept.
		if (mMotionFilter == null) {
			return;
		}
		if (indexOfAnimator(mMotionFilter) < 0) {
			return;
		}
		mX = mMotionFilter.GetCurX();
		mY = mMotionFilter.GetCurY();
		if (mMotionFilter.isFinished() && !mMotionFilter.isRepeatMode()) {
			detachAnimator(mMotionFilter);
		}
	}

	/**
	 * 返回组件是否可见
	 * 
	 * @return boolean 真：可见 假：不可见
	 */
	public boolean isVisible() {
		return mVisible;
	}

	/**
	 * 设置运动过滤器
	 * 
	 * @param motion
	 *            动画插值器
	 */
	public void setMotionFilter(XMotion motion) {
		// Detaches any previous filter first, and a null argument only clears it. A new filter is
		// restarted, and the component jumps to its start point at once rather than on the next
		// pass.
		if (mMotionFilter != null) {
			detachAnimator(mMotionFilter);
			mMotionFilter = null;
		}
		if (motion == null) {
			return;
		}
		attachAnimator(motion);
		mMotionFilter = motion;
		mMotionFilter.reStart();
		mX = mMotionFilter.GetStartX();
		mY = mMotionFilter.GetStartY();
	}

	/**
	 * 返回动画插值器
	 * 
	 * @return XMotion 动画插值器
	 */
	public XMotion getMotionFilter() {
		return mMotionFilter;
	}

	/**
	 * 处理触屏事件
	 * 
	 * @param event
	 *            触屏事件
	 * @return boolean 真：事件已处理 假：事件未处理
	 */
	public boolean onTouch(MotionEvent event) {
		return handleTouch(event);
	}

	/**
	 * Down marks the component pressed. Up clears that state and fires a click only when XYInRange
	 * accepts the release point against absolute bounds, so event coordinates must be in canvas
	 * space. Other actions return false and leave the pressed state unchanged.
	 */
	protected final boolean handleTouch(MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsPressed = true;
			handled = true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsPressed = false;
			if (XYInRange((int) event.getX(), (int) event.getY())) {
				if (mEventListener != null) {
					mEventListener.onEventFired(this, EventType.CLICKEVENT, event, 0, 0);
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * 处理键盘事件
	 * 
	 * @param e
	 *            键盘事件
	 * @return boolean 真：事件已处理 假：事件未处理
	 */
	public boolean onKey(KeyEvent e) {
		return false;
	}

	public boolean isFocused() {
		return mIsFocused;
	}

	/**
	 * Fires a focus event only on an actual change, so repeated calls with the same value stay
	 * silent.
	 */
	public void setFocused(boolean focus) {
		if (mIsFocused != focus) {
			mIsFocused = focus;
			if (mEventListener != null) {
				mEventListener.onEventFired(this,
						EventType.FOCUSEVENT, focus, 0, null);
			}
		}
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	public boolean isIsPressed() {
		return mIsPressed;
	}

	public void setIsPressed(boolean pressed) {
		mIsPressed = pressed;
	}

	public int getZorder() {
		return mZorder;
	}

	/**
	 * 设置该组件的Z深度
	 * 
	 * @param z
	 */
	public void setZorder(int z) {
		// Zero is allowed; any negative depth throws.
		if (z < 0) {
			throw new IllegalArgumentException("mZorder must greater than -1");
		}
		mZorder = z;
	}

	/**
	 * 通知组件显示
	 */
	public void checkIsShowed() {
		// onShow runs once per show cycle; close resets mIsShowed so the next call fires it again.
		if (!mIsShowed) {
			mIsShowed = true;
			onShow();
		}
	}
	
	public boolean isShowed(){
		return mIsShowed;
	}

	protected void onShow() {
	}

	/**
	 * 关闭该组件的显示
	 */
	public void close() {
		// Runs onHide even when already hidden. The default onHide clears focus, which fires a
		// focus event only if the component was focused.
		mIsShowed = false;
		onHide();
	}

	protected void onHide() {
		setFocused(false);
	}

	/**
	 * Check if an (x,y) point is in range with this XComponent
	 * 
	 * @param x
	 * @param y
	 * @return true if in range
	 */
	public boolean XYInRange(int x, int y) {
		// Edges are inclusive: with absX 0 and width 100, x 100 counts as inside.
		final int absX = getAbsX();
		final int absY = getAbsY();
		return x >= absX && x <= absX + mWidth && y >= absY
				&& y <= absY + mHeight;
	}

	/**
	 * Re-applies the current geometry through layout, so an overriding layout sees it.
	 */
	public void requestLayout() {
		layout(mX, mY, mX + mWidth, mY + mHeight);
	}

	public void offsetLeftAndRight(int offset) {
		setXY(mX + offset, mY);
	}

	public void offsetTopAndBottom(int offset) {
		setXY(mX, mY + offset);
	}

	/**
	 * 组件是否不透明，默认为false
	 */
	boolean isOpaque() {
		return false;
	}

	Context getContex() {
		return mContext;
	}

	/**
	 * 设置绘图缓存背景颜色
	 * 
	 * @param color
	 */
	public void setDrawingCacheBackgroundColor(int color) {
		// Any colour with zero alpha is stored as 0, meaning no background: 0x00FF0000 becomes 0.
		// A real change clears DRAWING_CACHE_VALID so the next build repaints.
		if (color >>> 24 == 0) {
			color = 0;
		}
		if (color != mDrawingCacheBackgroundColor) {
			mDrawingCacheBackgroundColor = color;
			mPrivateFlags &= ~XComponent.DRAWING_CACHE_VALID;
		}
	}

	public int getDrawingCacheBackgroundColor() {
		return mDrawingCacheBackgroundColor;
	}

	public void setDrawingCacheAlpha(int a) {
		// Clamps to 0..255: 300 becomes 255 and -5 becomes 0.
		mDrawingCacheAlpha = Math.max(0, Math.min(a, 255));
	}

	public int getDrawingCacheAlpha() {
		return mDrawingCacheAlpha;
	}

	public void setDrawingCacheEnabled(boolean enable) {
		setFlags(enable ? DRAWING_CACHE_ENABLED : 0, DRAWING_CACHE_ENABLED);
	}

	public boolean isDrawingCacheEnabled() {
		return (mViewFlags & DRAWING_CACHE_ENABLED) == DRAWING_CACHE_ENABLED;
	}

	/**
	 * Rebuilds first only when caching is enabled; otherwise it returns whatever bitmap is still
	 * held, or null.
	 */
	public Bitmap getDrawingCache() {
		if ((mViewFlags & DRAWING_CACHE_ENABLED) == DRAWING_CACHE_ENABLED) {
			buildDrawingCache();
		}

		return mDrawingCache == null ? null : mDrawingCache.get();
	}

	/**
	 * Recycles the bitmap before dropping the reference, so a bitmap obtained earlier from
	 * getDrawingCache must not be drawn afterwards.
	 */
	public void destroyDrawingCache() {
		if (mDrawingCache != null) {
			Bitmap bitmap = mDrawingCache.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mDrawingCache = null;
		}
	}

	/**
	 * Does nothing while the cache is valid and its bitmap is still reachable. Otherwise it sizes
	 * the cache at 4 bytes per pixel, since use32BitCache is fixed true: 100 by 50 projects 20000
	 * bytes. A zero size, or one above ViewConfiguration's maximum, drops the cache instead.
	 */
	public void buildDrawingCache() {
		if ((mPrivateFlags & DRAWING_CACHE_VALID) == 0
				|| mDrawingCache == null || mDrawingCache.get() == null) {

			final Context context = getContex();
			final int width = getWidth();
			final int height = getHeight();

			final int drawingCacheBackgroundColor = mDrawingCacheBackgroundColor;
			final boolean opaque = drawingCacheBackgroundColor != 0 || isOpaque();
			final boolean use32BitCache = true;

			final int projectedBitmapSize = width * height * (opaque && !use32BitCache ? 2 : 4);
			if (width <= 0 || height <= 0 || projectedBitmapSize > ViewConfiguration.getMaximumDrawingCacheSize()) {
				destroyDrawingCache();
				return;
			}
			boolean clear = true;
			Bitmap bitmap = mDrawingCache == null ? null : mDrawingCache.get();

			// A bitmap of the right size is reused and, because clear stays true, erased to the
			// background colour. A new bitmap is erased only when a background colour is set.
			if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
				Bitmap.Config quality;
				if (!opaque) {
					quality = Bitmap.Config.ARGB_8888;
				} else {
					quality = Bitmap.Config.ARGB_8888;
				}

				// Try to cleanup memory
				if (bitmap != null) {
					bitmap.recycle();
				}

				try {
					bitmap = Bitmap.createBitmap(width, height, quality);
					// The new bitmap is kept in mDrawingCache only when mContext is set, since its
					// density comes from that context's display metrics.
					if (bitmap != null && context != null) {
						bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
						mDrawingCache = new SoftReference<Bitmap>(bitmap);
					}
					clear = drawingCacheBackgroundColor != 0;
				} catch (OutOfMemoryError e) {
					// If there is not enough memory to create the bitmap
					// cache, just ignore the issue
					mDrawingCache = null;
					// On OutOfMemoryError the cache is dropped and nothing is drawn.
					return;
				}
			}

			if (bitmap != null) {
				Canvas canvas = new Canvas(bitmap);
				if (clear) {
					bitmap.eraseColor(drawingCacheBackgroundColor);
				}

				int restoreCount = 0;
				restoreCount = canvas.save();
				
				// DRAWN lets invalidate clear DRAWING_CACHE_VALID later; both bits are set before
				// painting.
				mPrivateFlags |= DRAWN;
				mPrivateFlags |= DRAWING_CACHE_VALID;
				
				// Painting at offset (0, 0) fills the bitmap in local coordinates, matching its
				// width and height.
				paintCurrentFrame(canvas, 0, 0);
				canvas.restoreToCount(restoreCount);
			}
		}
	}

	/**
	 * Replaces only the bits in mask: flags 0x8000 with mask 0x8000 sets the enable bit and keeps
	 * all others. An unchanged value returns early. Turning caching on or off drops the bitmap and
	 * marks the cache invalid.
	 */
	void setFlags(int flags, int mask) {
		int old = mViewFlags;
		mViewFlags = (mViewFlags & ~mask) | (flags & mask);

		int changed = mViewFlags ^ old;
		if (changed == 0) {
			return;
		}
		if ((changed & DRAWING_CACHE_ENABLED) != 0) {
			destroyDrawingCache();
			mPrivateFlags &= ~DRAWING_CACHE_VALID;
		}
	}
	
	/**
	 * Clears the valid bit only after a draw has happened, so the next buildDrawingCache repaints.
	 * A second invalidate before that does nothing.
	 */
	public void invalidate(){
		if((mPrivateFlags & DRAWN) == DRAWN){
			mPrivateFlags &= ~(DRAWN | DRAWING_CACHE_VALID);
		}
	}
}
