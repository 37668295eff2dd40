/*
 * An abstract grid panel that lays items out in columns and rows and scrolls them in one of two
 * ways: page by page horizontally through a PagerScroller, or continuously vertically through a
 * FlingScroller, chosen by mVerticalMode. onTouch sends each gesture either to the PageIndicator
 * child or to onTouchDown, onTouchMove and onTouchUp. Those hit-test children for press and click,
 * and once movement passes a threshold they forward events to the active scroller instead. The
 * scrollers call back through the host interfaces, which update the negated scroll offsets and the
 * visible range mFirstIndex..mLastIndex used by drawing and hit-testing. Setters fill default
 * fields that take effect only when applyConfig runs, followed by computeLayout, layoutIndicator
 * and restoreScroll.
 */
package com.evrotia.media.apps.desks.appfunc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.go.media.util.display.DisplayUtil;
import com.go.media.util.graphics.effector.container.EffectContainer;
import com.go.media.util.graphics.effector.control.EffectController;
import com.go.media.util.graphics.effector.screen.ScreenContainer;
import com.go.media.util.graphics.effector.vertical.VerticalContainer;
import com.go.media.util.graphics.effector.vertical.VerticalEffect;
import com.go.media.util.scroll.FlingHost;
import com.go.media.util.scroll.FlingListener;
import com.go.media.util.scroll.FlingScroller;
import com.go.media.util.scroll.OvershootFlingScroller;
import com.go.media.util.scroll.PagerHost;
import com.go.media.util.scroll.PagerScroller;
import com.evrotia.core.mars.EventType;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.media.apps.appicon.AppIconPanel;
import com.evrotia.media.apps.appicon.PageIndicator;
import com.evrotia.media.apps.tasks.TaskCenter;
import com.evrotia.media.apps.desks.appfunc.callbacks.BaseComponentFactory;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.diy.frames.screen.ScrollListener;

/**
 * Drawing, key handling and touch handling synchronize on the panel, while many layout and scroll
 * fields are volatile because scroller callbacks and animate also read and write them.
 */
public abstract class AppFuncPanel extends XPanel implements GestureDetector.OnGestureListener, EffectContainer,
		ScreenContainer, VerticalContainer, PagerHost, FlingHost, ScrollListener {
	public static boolean sEnabled = false;
	private static boolean sInitialized = false;
	protected boolean mStateFlag;
	protected int mLastRow;
	public int mSpacing = 0;
	/**
	 * Index of the child that has key focus, or -1 for none; any touch clears it.
	 */
	public int mFocusedIndex = -1;
	/**
	 * Live column count, copied from mDefaultColumns by applyConfig and swapped with the row count
	 * in layout mode 2; zero makes computeLayout give one column the whole content width.
	 */
	protected volatile int mColumnCount = 4;
	protected int mDefaultColumns = 1;
	protected volatile int mRowCount = 4;
	protected int mDefaultRows = 1;
	protected int mDefaultPaddingLeft = 0;
	protected int mDefaultPaddingRight = 0;
	protected int mDefaultPaddingTop = 0;
	protected int mDefaultPaddingBottom = 0;
	protected Activity mActivity = null;
	protected volatile int mRowHeight = 0;
	protected volatile int mColumnWidth = 0;
	/**
	 * Set by applyConfig as columns times rows before any swap, so layout mode 2 leaves it
	 * unchanged.
	 */
	protected volatile int mItemsPerPage = 1;
	protected volatile int mContentWidth = 0;
	protected volatile int mContentHeight = 0;
	/**
	 * First visible item index, or -1 when nothing is visible; drawing, hit-testing and focus
	 * start from it.
	 */
	protected volatile int mFirstIndex = -1;
	/**
	 * First index saved by applyConfig so that restoreScroll can put it back after a
	 * reconfiguration; -1 means nothing is saved.
	 */
	protected int mPendingIndex = -1;
	/**
	 * Last visible item index, inclusive, clamped to mItemCount - 1 by clampLastIndex.
	 */
	protected volatile int mLastIndex = -1;
	protected int mItemCount = 0;
	protected int mTotalRows = 0;
	protected int mPageCount = 0;
	/**
	 * Value 2 swaps rows and columns in applyConfig; value 1 gives the horizontal indicator the
	 * full panel width.
	 */
	protected byte mLayoutMode = 1;
	protected byte mDefaultLayoutMode = 1;
	protected BaseComponentFactory mDataProvider = null;
	// 是否可滑动，默认不可滑动
	protected boolean mCanScroll = false;
	protected volatile boolean mVerticalMode = false;
	protected volatile PageIndicator mPageIndicator = null;
	/**
	 * Scroll offsets are stored negated: scrollBy subtracts from them, getScrollX and getScrollY
	 * negate them back, and drawCurrentFrame translates the canvas by them directly.
	 */
	protected volatile int mScrollX = 0;
	protected volatile int mScrollY = 0;
	protected volatile int mAnchorX = 0;
	protected volatile int mAnchorY = 0;
	protected boolean mFlingStarted = false;
	protected volatile int mTargetIndex = 0;
	/**
	 * True once a touch is driving a scroller, either because movement passed the drag threshold
	 * or because the finger landed while a scroller was still moving.
	 */
	protected volatile boolean mDragging = false;
	private int mLastTouchX = 0;
	private int mLastTouchY = 0;
	private volatile boolean mAnimating = false;
	protected boolean mIndicatorShown = false;
	protected int mIndicatorWidth = 0;
	protected volatile int mCurrentRow = 0;
	protected volatile int mCurrentPage = 0;
	private boolean mPendingTap;
	private boolean mPendingLongPress;
	/**
	 * 4dp; a drag starts only after the accumulated movement exceeds seven times this, e.g. 56 px
	 * at density 2.
	 */
	private float mDragThreshold = 0.0F;
	private GestureDetector mGestureDetector = null;
	private int mPressedIndex = -1;
	private int mReleasedIndex = -1;
	private DisplayMetrics mDisplayMetrics = null;
	private float mDensityQuartic = 0.0F;
	private boolean mLayoutPending = false;
	/**
	 * Set through lockScroll; onTouch clears it on an indicator touch once the pager is at rest.
	 */
	private volatile boolean mIndicatorLocked = false;
	/**
	 * Component being dragged elsewhere; the draw loops and updateItemStates pass over it.
	 */
	private volatile XComponent mDraggedComponent = null;
	private volatile int mLastSelectedIndex = -1;
	/**
	 * Index that drawVertical does not draw.
	 */
	private volatile int mHiddenIndex = -1;
	private int mPendingOffsetX = 0;
	private int mPendingOffsetY = 0;
	private float mDensitySquared = 0.0F;
	private TaskCenter mTaskCenter = null;
	private Toast mToast = null;
	private volatile boolean mHasMoved = false;
	private volatile int mTouchSlopPx = 0;
	private int mDownX = 0;
	private int mDownY = 0;
	private volatile boolean mTapInProgress = false;
	private volatile int mPendingRow = 0;
	private volatile int mPendingPage = 0;
	protected boolean mPressHandled = false;
	private boolean mConsumedDown = false;
	protected boolean mLongPressPending = false;
	/**
	 * Sum of movement along the scroll axis since the last release, used only until a drag starts.
	 */
	private int mAccumulatedDrag = 0;
	/**
	 * When true, a release without a drag fires no click; onTouchUp clears it.
	 */
	protected boolean mInterceptTouch = false;
	private int mSavedIndex = 0;
	protected PagerScroller mScroller = null;
	/**
	 * Effect controller built over mScroller; setLoopMode re-attaches it after the pager is
	 * replaced.
	 */
	protected EffectController mScrollHelper = null;
	/**
	 * Duration in milliseconds that snapToNearest uses to scroll back to the current page.
	 */
	private int mAnimDuration = 350;
	private int mMaxLevel = 0;
	/**
	 * Gates updateItemStates in the scroll start, target and finish callbacks.
	 */
	private boolean mAllowLoad = true;
	/**
	 * Set by invalidate and requestRedraw, cleared by animate, which steps the active scroller
	 * only when the flag was set.
	 */
	protected boolean mNeedsInvalidate = false;
	protected FlingScroller mAltScroller = null;
	protected FlingListener mPageTransform = null;
	/**
	 * 0 draws vertical rows directly; 1 delegates vertical drawing to a VerticalEffect held in
	 * mPageTransform.
	 */
	protected int mTransformType = 0;
	private Rect mTempRect = new Rect();
	private boolean mPageScrollEnabled = true;
	private boolean mPageFlingEnabled = true;
	private boolean mTouchOnIndicator = false;
	private Rect mBoundsRect = new Rect();
	protected int mTopOffset = 0;
	protected int mIndicatorOffset = 0;
	protected int mBottomHeight = 0;
	/**
	 * Top and bottom of the band that drawCurrentFrame clips to and that contains accepts touches
	 * in; updateBounds may make the top negative.
	 */
	protected int mClipTop = 0;
	protected int mClipBottom = 0;
	private boolean mLoopEnabled = false;
	protected boolean mVerticalLoopEnabled = false;
	protected boolean mDrawing = false;
	private boolean mRecycleEnabled = true;
	private int mPrevFocusIndex = -1;
	protected int mPageStep = 0;
	private boolean mSnapPending = false;
	private boolean mFlipping = false;
	private boolean mLocked = false;
	private boolean mAllowDrawIndicator = false;
	private boolean mShowIndicator = true;
	private boolean mSkipDraw = false;
	private int mItemHeight = 0;
	private boolean mHoldClick = false;
	private Boolean mBoxedFlag = false;
	private boolean mKeyConsumed = false;
	/**
	 * "top" puts the horizontal indicator in the top padding; any other value puts it in the
	 * bottom padding.
	 */
	protected String mIndicatorPosition = "top";
	private int mPendingCount = 0;
	protected byte[] mBuffer = new byte[0];
	private int mScrollDeltaLimit;
	private int mMinFlingVelocity;
	private int mTouchSlop;
	protected DisplayHelper mAppFuncHelper;
	protected IMediaUIManager mMediaUiManager;
	protected IMediaManager mMediaManager;

	public AppFuncPanel(Activity context, int id, int x, int y, int width, int height) {
		super(id, x, y, width, height);
		mActivity = context;
		// The Handler on the main looper gives the detector's delayed callbacks a thread to run
		// on.
		mGestureDetector = new GestureDetector(this, new Handler(Looper.getMainLooper()));
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		mDensityQuartic = this.mDisplayMetrics.density;
		mDensitySquared = this.mDensityQuartic * this.mDensityQuartic;
		mDensityQuartic = this.mDensitySquared * this.mDensitySquared;
		mDensitySquared = this.mDisplayMetrics.density;
		// Item spacing and indicator width are 6dp, e.g. 12 px at density 2.
		mSpacing = (int) (6.0F * this.mDisplayMetrics.density);
		mDragThreshold = 4.0F * this.mDisplayMetrics.density;
		mIndicatorWidth = (int) (6.0F * this.mDisplayMetrics.density);
		mTaskCenter = TaskCenter.getInstance();
		// 5dp touch slop, e.g. 10 px at density 2.
		mTouchSlopPx = (int) (5.0F * this.mDisplayMetrics.density);
		mTapInProgress = false;
		mConsumedDown = false;
		// The pager starts with its own indicator hidden, a 2.5 decelerate curve and 650 ms page
		// animations.
		mScroller = new PagerScroller(mActivity, this);
		mScrollHelper = new EffectController(mScroller, 2, 1);
		mScroller.setIndicatorHidden(true);
		mScroller.setMaxLevel(mMaxLevel);
		mScroller.setInterpolator(new DecelerateInterpolator(2.5F));
		mScroller.setDuration(650);
		// The vertical fling scroller shares this panel as its host.
		mAltScroller = new FlingScroller(mActivity, this);
		mAltScroller.setOrientation(LinearLayout.VERTICAL);
		ViewConfiguration configuration = ViewConfiguration.get(mActivity);
		// 16dp rounded to whole pixels, then multiplied by four, e.g. density 2 gives 32 * 4 =
		// 128.
		mScrollDeltaLimit = (int) (DisplayUtil.density * 16.0F + 0.5F) * 4;
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mTouchSlop = configuration.getScaledTouchSlop();
		// Display helper and media managers are read once here from their global holders and used
		// by layout, bounds and edge scrolling.
		mAppFuncHelper = DisplayHelper.getCurrent();
		mMediaUiManager = MediaManagementAdmin.sMediaUIManager;
		mMediaManager = MediaManagementAdmin.sMediaManager;
	}

	public AppFuncPanel(Activity context, int id, int x, int y) {
		this(context, id, x, y, 0, 0);
	}

	/**
	 * Registers an AppFuncItem wrapping this panel as the provider's observer; passing null stores
	 * null and registers nothing.
	 */
	public void setDataProvider(BaseComponentFactory dataProvider) {
		mDataProvider = dataProvider;
		if (mDataProvider != null) {
			mDataProvider.setObserver(new AppFuncItem(this));
		}
	}

	/**
	 * Derives the content box and cell size from the panel size and padding, and returns false
	 * when rows come out shorter than getTopOffset. Example: height 800 with padding 40 top and
	 * bottom gives content 720; with 4 rows and no top offset each row is 720 / 4 = 180. The
	 * division is on ints before the float multiply, so 721 / 4 also gives 180.
	 */
	protected boolean computeLayout() {
		boolean fits = true;
		mContentWidth = mWidth - mPaddingLeft - mPaddingRight;
		mContentHeight = mHeight - mPaddingTop - mPaddingBottom;
		if (mColumnCount == 0) {
			mColumnWidth = mContentWidth;
		} else {
			mColumnWidth = mContentWidth / mColumnCount;
		}

		if (mRowCount == 0) {
			mRowHeight = mContentHeight + mTopOffset;
		} else {
			mRowHeight = Math.round((mContentHeight + mTopOffset) / mRowCount * 1.0F);
		}

		// Minimum row height comes from getTopOffset, which is 0 here and meant to be overridden;
		// the icon height is that minus the font size in pixels.
		int minHeight = getTopOffset();
		int iconHeight = minHeight - (int) (mMediaUiManager.getFontSize() * DisplayUtil.density);
		// When rows are too short and there is more than one, the content minus one icon is spread
		// over the other rows; this height is taken only if it does not exceed the icon height,
		// and the layout is reported as not fitting either way.
		if (mRowHeight < minHeight && mRowCount > 1) {
			int rowHeight = Math.round((mContentHeight - iconHeight + mTopOffset) / (mRowCount - 1.0F));
			if (rowHeight <= iconHeight) {
				mRowHeight = rowHeight;
			}

			fits = false;
		}

		return fits;
	}

	protected int getTopOffset() {
		return 0;
	}

	/**
	 * Places the indicator and appends it as the last child. Vertical mode shows it only when
	 * total rows exceed the visible rows, horizontal mode only with more than one page; in any
	 * other case the indicator stays hidden.
	 */
	protected void layoutIndicator(String indicatorPosition) {
		mIndicatorShown = false;
		if (mPageIndicator == null) {
			// Created once and kept across layouts, with this panel as its listener.
			mPageIndicator = new PageIndicator(1, 0, 0, 1, 1, this.mActivity);
			mPageIndicator.setIndicatorListener(this);
		}

		if (mVerticalMode && mTotalRows > mRowCount) {
			mPageIndicator.setXY(mPaddingLeft + mContentWidth - mIndicatorWidth, 0);
			mPageIndicator.setSize(mIndicatorWidth, mHeight - mIndicatorOffset);
			// A first index of -1 still gives row 0, since -1 / columns truncates to 0.
			int currentRow = mFirstIndex / mColumnCount;
			mPageIndicator.setIndicatorStateWithStep((byte) 1, mTotalRows, currentRow, mRowCount, mRowHeight);
			mPageIndicator.setScrollOffset(-mScrollY);
			addComponent(mPageIndicator);
			mIndicatorShown = true;
		} else if (!mVerticalMode && mPageCount > 1) {
			if ("top".equals(indicatorPosition)) {
				// At the top it sits at half the top padding with the top padding as height; at
				// the bottom it starts 1.3 bottom paddings above the bottom edge.
				mPageIndicator.setXY(0, (int) (mPaddingTop * 0.5F));
				if (mLayoutMode == 1) {
					mPageIndicator.setSize(mWidth, mPaddingTop);
				} else {
					mPageIndicator.setSize(mWidth - mPaddingRight, mPaddingTop);
				}
			} else {
				mPageIndicator.setXY(0, mHeight - (int) (mPaddingBottom * 1.3F));
				if (mLayoutMode == 1) {
					mPageIndicator.setSize(mWidth, mPaddingBottom);
				} else {
					mPageIndicator.setSize(mWidth - mPaddingRight, mPaddingBottom);
				}
			}

			int currentPage = mFirstIndex / mItemsPerPage;
			mPageIndicator.setIndicatorState((byte) 2, mPageCount, currentPage, 1);
			addComponent(mPageIndicator);
			mIndicatorShown = true;
		}
	}

	/**
	 * Relies on layoutIndicator having appended the indicator as the last child; it removes the
	 * last child only if that child is a PageIndicator.
	 */
	protected void removeIndicator() {
		int size = mStoreComponent.size();
		if (size > 0) {
			XComponent last = getChildAt(size - 1);
			if (last instanceof PageIndicator) {
				removeComponent(last);
			}

		}
	}

	/**
	 * Copies the configured defaults into the live layout fields, stops any scroll, saves the
	 * first index in mPendingIndex for restoreScroll and drops the indicator; computeLayout and
	 * layoutIndicator must run afterwards to rebuild the layout.
	 */
	public void applyConfig() {
		mColumnCount = this.mDefaultColumns;
		mRowCount = this.mDefaultRows;
		mItemsPerPage = mColumnCount * mRowCount;
		mLayoutMode = this.mDefaultLayoutMode;
		if (mLayoutMode == 2) {
			int columns = mColumnCount;
			mColumnCount = mRowCount;
			mRowCount = columns;
		}

		mPaddingLeft = this.mDefaultPaddingLeft;
		mPaddingRight = this.mDefaultPaddingRight;
		mPaddingTop = this.mDefaultPaddingTop;
		mPaddingBottom = this.mDefaultPaddingBottom;
		resetScroller();
		mPendingIndex = mFirstIndex;
		mScroller.setTargetPage(0);
		removeIndicator();
	}

	/**
	 * Restores a valid first index after layout, only when scrolling is enabled.
	 */
	protected void restoreScroll() {
		int previousFirst = mFirstIndex;
		if (mCanScroll) {
			if (mPendingIndex != -1) {
				mFirstIndex = mPendingIndex;
				mPendingIndex = -1;
			}

			if (mVerticalMode) {
				// If fewer than a page minus one row of items are visible, the first index moves
				// back so the last row fills the page bottom. Example: 4 columns, 16 per page,
				// first 12, last 21: 21 - 12 = 9 < 12, so first becomes 21 + (3 - 1) - 15 = 8.
				if (mLastIndex - mFirstIndex < mItemsPerPage - mColumnCount && mFirstIndex <= mLastIndex) {
					mFirstIndex = mLastIndex + (mColumnCount - 1 - mLastIndex % mColumnCount)
							- (mItemsPerPage - 1);
				} else if (mFirstIndex > mLastIndex) {
					mFirstIndex -= mFirstIndex % mColumnCount;
					mLastIndex = mFirstIndex + mItemsPerPage - 1;
					clampLastIndex();
				}

				if (mFirstIndex < 0) {
					mFirstIndex = -1;
				}

				mCurrentRow = mFirstIndex / mColumnCount;
				mScroller.setTargetPage(0);
				updateRowsForScroll();
			} else {
				mScroller.setSize(mWidth, mHeight);
				mScroller.setPageCount(mPageCount);
				// Horizontal mode clamps the first index to the last item, then moves it by its
				// offset within a page. Example with 16 per page and first 18: portrait gives 20
				// and page 1, landscape gives 16 and page 1.
				if (mFirstIndex >= mItemCount) {
					mFirstIndex = mItemCount - 1;
				}

				boolean portrait = mAppFuncHelper.isPortrait();
				int remainder = mFirstIndex % mItemsPerPage;
				if (mFirstIndex != 0 && remainder != 0) {
					if (portrait) {
						mFirstIndex += remainder;
						mCurrentPage = mFirstIndex / mItemsPerPage;
						// Portrait rounding can push the page past the end, so it is stepped back
						// one page.
						if (mCurrentPage >= mPageCount) {
							--mCurrentPage;
						}
					} else {
						mFirstIndex -= remainder;
						mCurrentPage = mFirstIndex / mItemsPerPage;
					}
				} else {
					mCurrentPage = mFirstIndex / mItemsPerPage;
				}

				mScroller.setTargetPage(mCurrentPage);
				updateVisibleRange();
				// Horizontal mode resets the vertical scroller to the top so a later switch to
				// vertical starts there.
				mAltScroller.snapScrollTo(0);
			}

		}
	}

	/**
	 * Draws nothing when there are no items. The outer save clips to the mClipTop..mClipBottom
	 * band and the inner save applies the scroll offsets; the indicator is painted after the inner
	 * restore, so it does not scroll but is still clipped.
	 */
	@Override
	protected synchronized void drawCurrentFrame(Canvas canvas) {
		if (mItemCount != 0) {
			canvas.save();
			canvas.clipRect(0, mClipTop, mWidth, mClipBottom);
			canvas.save();
			canvas.translate(mScrollX, mScrollY);
			int absX = getAbsX();
			int absY = getAbsY();
			int right = absX + mWidth;
			int bottom = mHeight + absY;
			if (!mVerticalMode) {
				// At rest only the current page is drawn; while the pager moves, it draws the
				// transition itself.
				if (mScroller.isFinished()) {
					drawItemRange(canvas, mCurrentPage, 0);
				} else {
					mScroller.drawContent(canvas);
				}

				mScroller.onDrawEnd();
			} else {
				int saveCount = canvas.save();
				if (mTransformType == 0) {
					// The visible band in content coordinates runs from -mScrollY to -mScrollY +
					// mClipBottom.
					drawVertical(canvas, -mScrollY, -mScrollY + mClipBottom, 1);
				} else if (mPageTransform != null) {
					mPageTransform.drawFling(canvas);
				}

				canvas.restoreToCount(saveCount);
				mAltScroller.onDrawEnd();
			}

			canvas.restore();
			if (mPageIndicator != null && mIndicatorShown) {
				// In vertical mode the indicator is painted only while a fling is animating or
				// mShowIndicator is set; in horizontal mode it is always painted when shown.
				if (mVerticalMode && (mAnimating || mShowIndicator)) {
					mPageIndicator.paintCurrentFrame(canvas, mPageIndicator.mX, mPageIndicator.mY);
				} else if (!mVerticalMode) {
					mPageIndicator.paintCurrentFrame(canvas, mPageIndicator.mX, mPageIndicator.mY);
				}
			}

			canvas.restore();
		}
	}

	@Override
	public synchronized boolean onKey(KeyEvent event) {
		boolean consumed;
		if (mKeyConsumed) {
			consumed = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20, 39006, -1, null, null);
			consumed = true;
		} else {
			consumed = false;
		}
		return consumed;
	}

	@Override
	public synchronized boolean onTouch(MotionEvent event) {
		boolean handled = true;
		if (mFocusedIndex > -1) {
			setFocused(false);
			mFocusedIndex = -1;
		}

		int rawX = (int) event.getX(0);
		int rawY = (int) event.getY(0);
		int x = rawX - getAbsX();
		int y = rawY - getAbsY();
		int parentX = mX + x;
		int parentY = mY + y;
		int action = event.getAction();
		// Whether the touch belongs to the indicator is decided only on ACTION_DOWN, so the whole
		// gesture goes where it started.
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchOnIndicator = false;
			if (mPageCount > 1) {
				if ("top".equals(mIndicatorPosition)) {
					// With the indicator on top, the hit area spans its scroll range horizontally
					// and from 0 to twice its y plus its height vertically; at the bottom it spans
					// from its y to 1.5 heights below.
					if (mPageIndicator != null && mPageIndicator.getOrientation() == 2
							&& x >= mPageIndicator.getScrollStart() + mPageIndicator.mX
							&& x <= mPageIndicator.getScrollEnd() + mPageIndicator.mX && y >= 0
							&& y <= mPageIndicator.mY * 2 + mPageIndicator.getHeight()) {
						mTouchOnIndicator = true;
					}
				} else if (mPageIndicator != null && mPageIndicator.getOrientation() == 2
						&& x >= mPageIndicator.getScrollStart() + mPageIndicator.mX
						&& x <= mPageIndicator.getScrollEnd() + mPageIndicator.mX && y >= mPageIndicator.mY
						&& y <= mPageIndicator.mY + 1.5F * mPageIndicator.getHeight()) {
					mTouchOnIndicator = true;
				}
			}
		}

		if (mTouchOnIndicator) {
			// locked by the pager until it comes to rest
			if (mIndicatorLocked && mScroller.isFinished()) {
				mIndicatorLocked = false;
			}
			if (!mIndicatorLocked) {
				mPageIndicator.onTouch(event);
			}
		} else if (contains(parentX, parentY)) {
			if (action == MotionEvent.ACTION_DOWN) {
				onTouchDown(event, x, y);
				mGestureDetector.onTouchEvent(event);
			} else if (action == MotionEvent.ACTION_MOVE) {
				boolean moved = onTouchMove(event, x, y, true);
				boolean gesture = mGestureDetector.onTouchEvent(event);
				if (!moved && !gesture) {
					handled = false;
				}
			} else {
				// The gesture detector sees the release before onTouchUp resets state, and the
				// long-press flag is cleared after the release has been judged.
				boolean gesture = mGestureDetector.onTouchEvent(event);
				boolean released = onTouchUp(event, x, y);
				if (mLongPressPending) {
					mLongPressPending = false;
				}

				if (!released && !gesture) {
					handled = false;
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// A move outside the panel during a drag ends it as a release; otherwise onTouchMove
			// returns false for a touch outside the panel, so the detector always sees the move.
			if (mDragging) {
				onTouchUp(event, x, y);
				mDragging = false;
			} else {
				mDragging = false;
				if (!onTouchMove(event, x, y, false)) {
					mGestureDetector.onTouchEvent(event);
				}
			}
		} else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			handled = false;
		} else {
			// Up or cancel outside the panel still runs the release logic; the second onTouchEnd
			// call passes -1, -1, which skips its release hit test when both scroll offsets are
			// zero.
			onTouchUp(event, x, y);
			onTouchEnd(event, -1, -1);
			mLongPressPending = false;
		}

		return handled;
	}

	/**
	 * A touch landing on a still-moving scroller catches it: the drag starts at once and the
	 * scroller gets the down event. The down position is kept for isTapNear and handleEdgeScroll,
	 * and the result is that of the press hit test.
	 */
	protected boolean onTouchDown(MotionEvent event, int x, int y) {
		if (mCanScroll) {
			if (mVerticalMode) {
				if (!mAltScroller.isFinished()) {
					mDragging = true;
					mAltScroller.handleTouch(event, MotionEvent.ACTION_DOWN);
				}
			} else if (!mScroller.isFinished()) {
				mDragging = true;
				mScroller.handleTouch(event, MotionEvent.ACTION_DOWN);
			}
		}

		mFlingStarted = false;
		mLastTouchX = x;
		mLastTouchY = y;
		mDownX = x;
		mDownY = y;
		return hitTestChild(event, x, y);
	}

	/**
	 * Clears the per-gesture counters. When dragging, onTouchEnd runs first while mDragging is
	 * still true, so a release near the down point can still click; then any animation is stopped
	 * and the release goes to the scroller to settle or fling, unless a looping edge jump handles
	 * it.
	 */
	protected boolean onTouchUp(MotionEvent event, int x, int y) {
		boolean result = true;
		mTapInProgress = false;
		mAccumulatedDrag = 0;
		mSavedIndex = 0;
		mHasMoved = false;
		if (mDragging) {
			onTouchEnd(event, x, y);
			mDragging = false;
			resetScroller();
			mAnimating = true;
			if (mVerticalMode) {
				if (!handleEdgeScroll(y)) {
					mAltScroller.handleTouch(event, MotionEvent.ACTION_UP);
				}
			} else {
				mScroller.handleTouch(event, MotionEvent.ACTION_UP);
			}

			requestRedraw();
		} else {
			result = onTouchEnd(event, x, y);
		}

		mInterceptTouch = false;
		mPendingTap = false;
		mPendingLongPress = false;
		return result;
	}

	/**
	 * Returns true for any move handled while scrolling is enabled and the point lies inside the
	 * inner bounds. The first move after a reset is only recorded, because a zero last position is
	 * skipped. Movement is summed as last minus current, so dragging up or left counts positive;
	 * past the threshold, e.g. 56 px at density 2, the scroller gets a down built from this event
	 * and then the moves.
	 */
	protected boolean onTouchMove(MotionEvent event, int x, int y, boolean touching) {
		boolean result;
		if (mCanScroll && touching && isInsideBounds(x, y)) {
			if (!mVerticalMode && mLastTouchX != x && mLastTouchX != 0
					|| mVerticalMode && mLastTouchY != y && mLastTouchY != 0) {
				if (!mDragging) {
					mAccumulatedDrag = (mVerticalMode ? mLastTouchY - y : mLastTouchX - x) + mAccumulatedDrag;
					if (Math.abs(mAccumulatedDrag) > mDragThreshold * 7.0F) {
						mDragging = true;
						resetScroller();
						if (mVerticalMode) {
							mAltScroller.handleTouch(event, MotionEvent.ACTION_DOWN);
						} else {
							mScroller.handleTouch(event, MotionEvent.ACTION_DOWN);
						}
					}
				}

				if (mDragging) {
					if (mVerticalMode) {
						mAltScroller.handleTouch(event, MotionEvent.ACTION_MOVE);
					} else {
						mScroller.handleTouch(event, MotionEvent.ACTION_MOVE);
					}
				}
			}

			mLastTouchX = x;
			mLastTouchY = y;
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * With scrolling enabled the accepted area shrinks by three indicator widths on each side,
	 * e.g. 36 px at density 2; edges are always excluded.
	 */
	private boolean isInsideBounds(int x, int y) {
		boolean inside = true;
		if (mCanScroll) {
			int margin = mIndicatorWidth * 3;
			if (x <= mPaddingLeft + margin || x >= mPaddingLeft + mContentWidth - margin
					|| y <= mPaddingTop + margin || y >= mPaddingTop + mContentHeight - margin) {
				inside = false;
			}
		} else if (x <= mPaddingLeft || x >= mPaddingLeft + mContentWidth || y <= mPaddingTop
				|| y >= mPaddingTop + mContentHeight) {
			inside = false;
		}

		return inside;
	}

	/**
	 * Valid indices are 0..mItemCount - 1. With throwException set, an invalid index only has its
	 * stack trace printed; nothing propagates to the caller.
	 */
	private boolean isInvalidIndex(int location, boolean throwException) {
		boolean invalid;
		if (location >= 0 && location < mItemCount) {
			invalid = false;
		} else {
			if (throwException) {
				try {
					throw new IndexOutOfBoundsException("location " + location + " list size " + mItemCount);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

			invalid = true;
		}

		return invalid;
	}

	/**
	 * Scans the visible range in content coordinates, adding the scroll back to the touch point.
	 * The first child containing the point becomes the pressed index and the result is that of its
	 * press event; no hit leaves -1 and false. With no items the result is true.
	 */
	protected boolean hitTestChild(MotionEvent event, int x, int y) {
		boolean result = true;
		if (mItemCount != 0) {
			int localX = x + -mScrollX;
			int localY = y + -mScrollY;
			int index = mFirstIndex;
			if (index < 0) {
				index = 0;
			}

			boolean found = false;
			for (; index <= mLastIndex; index++) {
				if (getChildAt(index).contains(localX, localY)) {
					mPressedIndex = index;
					if (mPressedIndex != -1) {
						mPressHandled = onItemPressed(event);
						return mPressHandled;
					}
					found = true;
				}
			}

			if (!found) {
				mPressedIndex = -1;
			}
			return false;
		}

		return result;
	}

	/**
	 * Delivers the event again to the pressed child, then finds the released child. A click fires
	 * only when press and release hit the same valid item, no long press is pending and the action
	 * is ACTION_UP, so a cancel never clicks.
	 */
	protected boolean onTouchEnd(MotionEvent event, int x, int y) {
		boolean result = false;
		if (mItemCount == 0) {
			result = true;
		} else {
			int localY = y + -mScrollY;
			int localX = x + -mScrollX;
			if (mPressedIndex != -1) {
				onItemPressed(event);
			}

			if (localX != -1 || localY != -1) {
				int index = mFirstIndex;
				if (index < 0) {
					index = 0;
				}

				// A release on no item leaves no released index from an earlier touch.
				mReleasedIndex = -1;
				for (; index <= mLastIndex; index++) {
					if (getChildAt(index).contains(localX, localY)) {
						mReleasedIndex = index;
						break;
					}
				}

				if (mPressedIndex == mReleasedIndex && mReleasedIndex != -1
						&& !isInvalidIndex(mReleasedIndex, true) && !mLongPressPending
						&& event.getAction() == MotionEvent.ACTION_UP) {
					result = onItemClick(event);
				}
				return result;
			}
		}

		return result;
	}

	/**
	 * A click needs a listener and a scroller at rest, plus either no drag and no intercept, or a
	 * drag whose release stayed near the down point. mFlingStarted is set whenever the click is
	 * delivered.
	 */
	protected boolean onItemClick(MotionEvent event) {
		boolean handled = false;
		if (!isInvalidIndex(mReleasedIndex, true)) {
			XComponent child = getChildAt(mReleasedIndex);
			boolean finished = isScrollFinished();
			if (child.getEventListener() != null && finished && !mDragging && !mInterceptTouch
					|| child.getEventListener() != null && finished && mDragging && isTapNear(event)) {
				mFlingStarted = true;
				handled = child.getEventListener().onEventFired(this, EventType.CLICKEVENT, event, -mScrollX, -mScrollY);
			}
		}

		return handled;
	}

	/**
	 * Both axes must stay strictly within 6dp of the down point, e.g. under 12 px at density 2.
	 */
	protected boolean isTapNear(MotionEvent event) {
		int rawX = (int) event.getX(0);
		int rawY = (int) event.getY(0);
		int x = rawX - getAbsX();
		int y = rawY - getAbsY();
		float slop = 6.0F * this.mDisplayMetrics.density;
		return Math.abs(mDownX - x) < slop && Math.abs(mDownY - y) < slop;
	}

	/**
	 * Unlike clicks, an invalid pressed index is skipped without a stack trace.
	 */
	protected boolean onItemPressed(MotionEvent event) {
		boolean handled = false;
		if (!isInvalidIndex(mPressedIndex, false)) {
			XComponent child = getChildAt(mPressedIndex);
			if (child.getEventListener() != null) {
				handled = child.getEventListener().onEventFired(this, EventType.MOTIONEVENT, event, -mScrollX, -mScrollY);
			}
		}

		return handled;
	}

	/**
	 * The focused child becomes mFocusComponent only when gaining focus.
	 */
	public void setChildFocused(boolean focused) {
		if (!isInvalidIndex(mFocusedIndex, true) && mFocusedIndex < getChildCount()) {
			XComponent child = getChildAt(mFocusedIndex);
			child.setFocused(focused);
			if (focused) {
				mFocusComponent = child;
			}

		}
	}

	/**
	 * Example with 16 per page and 40 items: page 2 gives first 32 and last 48, which is clamped
	 * to 39.
	 */
	protected void updateVisibleRange() {
		mFirstIndex = mScroller.getCurrentPage() * mItemsPerPage;
		mLastIndex = mFirstIndex + mItemsPerPage;
		clampLastIndex();
	}

	/**
	 * Needs a nonzero mRowHeight. A positive scroll, pulled past the top, counts as 0. Example:
	 * row 180, 4 columns, mScrollY -400, content 720, 4 rows: row 2 and first 8; (400 + 720) / 180
	 * - 1 = 5, and 1120 % 180 = 40 is nonzero, so the last row is 6 and the last index 27.
	 */
	protected void updateRowsForScroll() {
		int scrollY = mScrollY;
		if (mScrollY > 0) {
			scrollY = 0;
		}

		mCurrentRow = -scrollY / mRowHeight;
		mFirstIndex = mCurrentRow * mColumnCount;
		if (mFirstIndex < 0) {
			mFirstIndex = -1;
		}

		int remainder = mContentHeight % mRowCount;
		mLastRow = (-scrollY + mContentHeight) / mRowHeight - 1;
		if ((-scrollY + mContentHeight - remainder) % mRowHeight != 0) {
			++mLastRow;
		}

		mLastIndex = mLastRow * mColumnCount + mColumnCount - 1;
		clampLastIndex();
		if (mPageIndicator != null) {
			mPageIndicator.setScrollOffset(-mScrollY);
		}

	}

	/**
	 * 限制末尾的索引的大小，不超过容器中容纳包含的项的数目的大小
	 */
	protected void clampLastIndex() {
		if (mLastIndex >= mItemCount) {
			mLastIndex = mItemCount - 1;
		}
	}

	/**
	 * The detector's callbacks do nothing; onTouch uses only their return values, and onFling
	 * returning true makes a fling's release count as handled.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		return true;
	}

	/**
	 * Steps the active scroller only when a redraw was requested, and records in mAnimating
	 * whether it is still moving.
	 */
	@Override
	protected boolean animate() {
		boolean redraw;
		if (mNeedsInvalidate) {
			mNeedsInvalidate = false;
			redraw = true;
		} else {
			redraw = false;
		}

		if (redraw) {
			if (mVerticalMode) {
				mAnimating = mAltScroller.updateScroll();
			} else if (mScroller != null) {
				mAnimating = mScroller.updateScroll();
			}
		}

		return super.animate() || redraw;
	}

	/**
	 * Vertical position as a fraction of the end bound, e.g. scroll 300 of 1200 gives 0.25.
	 */
	protected float getScrollFraction() {
		return mAltScroller.getScroll() * 1.0F / mAltScroller.getEndBound();
	}

	/**
	 * Stops only the scroller for the current mode.
	 */
	protected void resetScroller() {
		mAnimating = false;
		if (mVerticalMode) {
			mAltScroller.finishAnimation();
		} else {
			mScroller.finishAnimation();
		}

	}

	@Override
	protected void onHide() {
		super.onHide();
		setFocused(false);
		mTapInProgress = false;
		snapToNearest();
	}

	@Override
	public void setFocused(boolean focused) {
		super.setFocused(focused);
		if (focused) {
			if (mItemCount > 0 && mFocusedIndex == -1) {
				mFocusedIndex = mFirstIndex;
				setChildFocused(true);
			}
		} else if (mFocusedIndex != -1) {
			if (mItemCount > 0) {
				setChildFocused(false);
				mFocusedIndex = -1;
			}

			mFocusedIndex = -1;
		}

	}

	public void setVertical(boolean vertical) {
		mVerticalMode = vertical;
	}

	public void setPagedMode(boolean isPagedMode) {
		mCanScroll = isPagedMode;
	}

	/**
	 * Returns the configured default, not the live mColumnCount, which differs after a layout mode
	 * 2 swap.
	 */
	public int getColumnCount() {
		return this.mDefaultColumns;
	}

	/**
	 * These setters change only the defaults; applyConfig copies them into the live fields.
	 */
	public void setColumnCount(int columnCount) {
		this.mDefaultColumns = columnCount;
	}

	public int getDefaultRows() {
		return this.mDefaultRows;
	}

	public void setDefaultRows(int rowCount) {
		this.mDefaultRows = rowCount;
	}

	@Override
	public int getGridLeft() {
		return this.mDefaultPaddingLeft;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.mDefaultPaddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.mDefaultPaddingRight = paddingRight;
	}

	@Override
	public int getGridTop() {
		return this.mDefaultPaddingTop;
	}

	public void setPaddingTop(int mDefaultPaddingTop) {
		this.mDefaultPaddingTop = mDefaultPaddingTop;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.mDefaultPaddingBottom = paddingBottom;
	}

	public void setLayoutMode(byte layoutMode) {
		mDefaultLayoutMode = layoutMode;
	}

	@Override
	public void requestScrollRedraw() {
		requestRedraw();
	}

	@Override
	public void onScrollFinish() {
		// Item quality drops back to normal only after a horizontal scroll ends.
		if (!mVerticalMode && mAllowLoad) {
			updateItemStates(false);
		}

	}

	@Override
	public void onScrolled(int currentPosition, int lastPosition) {
		// Vertical scrolls recompute the visible rows; horizontal scrolls pass the pager position
		// to the indicator.
		if (mVerticalMode) {
			updateRowsForScroll();
		} else if (mPageIndicator != null) {
			int position = mScroller.getPagePosition();
			mPageIndicator.setScrollOffset(position);
		}

	}

	@Override
	public void onPageChanged(int newPage, int oldPage) {
		mCurrentPage = newPage;
		// The page number is pushed to the indicator unless it has orientation 2 and is
		// scrollable, in which case it follows onScrolled offsets instead.
		if (mPageIndicator != null && (mPageIndicator.getOrientation() != 2 || !mPageIndicator.isScrollable())) {
			mPageIndicator.setCurrentPage(mCurrentPage);
		}

		updateVisibleRange();
	}

	@Override
	public void onTargetChanged(int target) {
		if (!mVerticalMode && mAllowLoad) {
			updateItemStates(true);
		}

	}

	@Override
	public void invalidate() {
		mNeedsInvalidate = true;
	}

	/**
	 * The pager scrolls by itself (drag or animation): the indicator takes no touches until it
	 * comes to rest.
	 */
	@Override
	public void lockScroll() {
		mIndicatorLocked = true;
	}

	@Override
	public void onDragStart() {
	}

	@Override
	public void onAnimationStart() {
		onScrollStart();
	}

	public void requestRedraw() {
		mNeedsInvalidate = true;
	}

	@Override
	public void scrollBy(int dx, int dy) {
		if (dx != 0 || dy != 0) {
			mScrollX -= dx;
			mScrollY -= dy;
			requestRedraw();
		}
	}

	@Override
	public int getScrollX() {
		return -mScrollX;
	}

	@Override
	public int getScrollY() {
		return -mScrollY;
	}

	/**
	 * Capped by the stored components, which can lag the item count or include the indicator.
	 */
	@Override
	public int getCount() {
		return Math.min(mItemCount, mStoreComponent.size());
	}

	@Override
	public final int getCellWidth() {
		return mColumnWidth;
	}

	@Override
	public final int getCellHeight() {
		return mRowHeight;
	}

	@Override
	public final int getRows() {
		return mRowCount;
	}

	@Override
	public final int getColumns() {
		return mColumnCount;
	}

	@Override
	public PagerScroller getPagerScroller() {
		return mScroller;
	}

	@Override
	public void setPagerScroller(PagerScroller scroller) {
		mScroller = scroller;
	}

	@Override
	public FlingScroller getFlingScroller() {
		return mAltScroller;
	}

	@Override
	public void setFlingScroller(FlingScroller scroller) {
		mAltScroller = scroller;
	}

	public void setEffect(int effect) {
		mScrollHelper.setEffect(effect);
	}

	public void setEffects(int[] effects) {
		mScrollHelper.setEffects(effects);
	}

	/**
	 * Replaces the active scroller with its looping variant; horizontal mode tracks this in
	 * mLoopEnabled, vertical mode in mVerticalLoopEnabled.
	 */
	public void setLoopMode(boolean isLoopMode) {
		// The loop flag of the inactive mode is left unchanged, and the same value passed again
		// does nothing.
		if (!mVerticalMode && mLoopEnabled != isLoopMode) {
			mLoopEnabled = isLoopMode;
			PagerScroller.replaceScroller(this, isLoopMode);
			mScrollHelper.attach(this);
		} else if (mVerticalMode && mVerticalLoopEnabled != isLoopMode) {
			mVerticalLoopEnabled = isLoopMode;
			FlingScroller.replaceScroller(this, isLoopMode, mActivity);
		}

	}

	/**
	 * Draws one page using each child's own position, shifted left by the page width times
	 * pageIndex, with the canvas offset by the pager scroll plus xOffset. Each translate moves by
	 * the difference from the previous child, so a single restore undoes them all; the dragged
	 * child is skipped without moving the canvas.
	 */
	protected void drawItemRange(Canvas canvas, int pageIndex, int xOffset) {
		if (pageIndex != -1) {
			int pageLeft = this.getWidth() * pageIndex;
			int index = mItemsPerPage * pageIndex;
			int end = Math.min(getCount(), mItemsPerPage + index);
			canvas.save();
			canvas.translate(mScroller.getScroll() + xOffset, 0.0F);
			if (index > -1) {
				int lastY = 0;
				int lastX = 0;

				for (int row = 0; row < mRowCount && index < end; ++row) {
					int column = 0;
					while (column < mColumnCount && index < end) {
						XComponent child = getChildAt(index);
						int childY;
						int childX;
						if (child != mDraggedComponent) {
							childX = child.mX - pageLeft;
							childY = child.mY;
							canvas.translate(childX - lastX, childY - lastY);
							child.drawComponent(canvas);
						} else {
							childX = lastX;
							childY = lastY;
						}

						++index;
						++column;
						lastY = childY;
						lastX = childX;
					}
				}
			}

			canvas.restore();
		}

	}

	/**
	 * While scrolling, active is true: the effect quality is 2 and each icon child is told to use
	 * high quality; at rest, the quality is 0 and the flag is cleared.
	 */
	protected void updateItemStates(boolean active) {
		int index = 0;
		int quality = active ? 2 : 0;
		mScrollHelper.setDrawQuality(quality);
		int count = getCount();

		for (; index < count; ++index) {
			XComponent child = getChildAt(index);
			if (child != mDraggedComponent && child instanceof AppIconPanel) {
				((AppIconPanel) child).setHighQuality(active);
			}
		}

	}

	@Override
	public void onScrollStart() {
		if (mAllowLoad) {
			updateItemStates(true);
		}

	}

	/**
	 * Returns true when the active scroller has finished; callers use it as "not animating".
	 */
	protected boolean isScrollFinished() {
		return mVerticalMode ? mAltScroller.isFinished() : mScroller.isFinished();
	}

	@Override
	public void onScreenChanged(int screenIndex) {
		if (mScroller != null) {
			mScroller.scrollToPage(screenIndex, -1, false);
		}
	}

	@Override
	public void onScrollPercent(float percent) {
		if (0.0F <= percent && percent <= 100.0F) {
			mScroller.scrollToPercent(percent);
		}
	}

	public void setPageTransform(int transformType) {
		if (mTransformType != transformType) {

			switch (transformType) {
			case 0:
				mPageTransform = null;
				break;
			case 1:
				mPageTransform = new VerticalEffect();
				((VerticalEffect) mPageTransform).setType(0);
				break;
			default:
				return;
			}

			mTransformType = transformType;
			mAltScroller.setFlingListener(mPageTransform);
		}

	}

	/**
	 * Draws the rows overlapping start..end, with the bottom capped at the scroller's end bound.
	 * Example: cell 180, 4 columns, start 400, end 1120: the first row is (400 - 179) / 180 = 1
	 * and the last is (1120 + 179) / 180 = 7, so indices 4..27. When the indicator is shown it is
	 * the last stored component and is excluded.
	 */
	@Override
	public void drawVertical(Canvas canvas, int start, int end, int direction) {
		int hiddenIndex = this.mHiddenIndex;
		int cellHeight = getCellHeight();
		int columns = getColumns();
		int top = Math.max(0, start);
		int bottom = Math.min(end, mAltScroller.getEndBound());
		int firstRow = (top - (cellHeight - 1)) / cellHeight;
		int lastRow = (bottom + (cellHeight - 1)) / cellHeight;
		int firstIndex = firstRow * columns;
		int lastIndex = lastRow * columns;
		int lastX = 0;
		int lastY = 0;
		for (int index = firstIndex; index < lastIndex; index++) {
			int limit = mIndicatorShown ? mStoreComponent.size() - 1 : mStoreComponent.size();
			if (index != hiddenIndex && index >= 0 && index < limit) {
				XComponent child = getChildAt(index);
				canvas.translate(child.mX - lastX, child.mY - lastY);
				child.drawComponent(canvas);
				lastX = child.mX;
				lastY = child.mY;
			}
		}

		// 循环模式下补画首尾相接的项
		if (mItemCount > mItemsPerPage && mVerticalMode && mVerticalLoopEnabled) {
			// Near the top (or above it), the tail of the list is drawn again above row 0 so the
			// list appears to wrap; items are shifted up by (mTotalRows + 0.5) rows.
			if (direction != 2 && (firstIndex == 0 && lastIndex == 0 || mFirstIndex == 0 || end < 0)) {
				if (mItemCount > mItemsPerPage) {
					int index = mItemCount - 1;
					// Enough rows to cover the distance above zero, counted from the last item
					// backward; e.g. start -200 with cell 180 covers 2 rows.
					int stopIndex = index - (Math.abs(start) + (cellHeight - 1)) / cellHeight * columns;
					int minIndex = stopIndex < 0 ? 0 : stopIndex;
					if (direction == 0) {
						int skipRows = (int) (Math.abs(end) - (1.5 * cellHeight - 1.0)) / cellHeight;
						index -= (skipRows < 0 ? 0 : skipRows) * columns;
					}
					while (index >= minIndex && index >= 0) {
						XComponent child;
						int childY;
						if (index != hiddenIndex && (child = getChildAt(index)) != null && child != mDraggedComponent) {
							// With 10 total rows and cell 180, the tail is drawn 1890 px above its
							// normal place; a skipped child keeps lastY so the relative
							// translations stay aligned.
							childY = child.mY - (int) ((mTotalRows + 0.5) * cellHeight);
							canvas.translate(child.mX - lastX, childY - lastY);
							child.drawComponent(canvas);
							lastX = child.mX;
						} else {
							childY = lastY;
						}
						index--;
						lastY = childY;
					}
				}
			} else if (direction != 0
					&& (mLastIndex + 1 == mItemCount || end > mAltScroller.getEndBound() + cellHeight * 2)) {
				int index = 0;
				// Rows needed past the end bound, counted from item 0, capped at the last item.
				int stopIndex = (end - mAltScroller.getEndBound() + (cellHeight - 1)) / cellHeight * columns;
				int maxIndex = stopIndex > mItemCount ? mItemCount - 1 : stopIndex;
				if (direction == 2) {
					int skipRows = (start - mAltScroller.getEndBound() - (cellHeight - 1)) / cellHeight;
					index = (skipRows < 0 ? 0 : skipRows) * columns;
				}
				while (index <= maxIndex && index < mItemCount) {
					XComponent child;
					int childY;
					if (index != hiddenIndex && (child = getChildAt(index)) != null && child != mDraggedComponent) {
						// The head is drawn the same (mTotalRows + 0.5) rows below its normal
						// place.
						childY = child.mY + (int) ((mTotalRows + 0.5) * cellHeight);
						canvas.translate(child.mX - lastX, childY - lastY);
						child.drawComponent(canvas);
						lastX = child.mX;
					} else {
						childY = lastY;
					}
					index++;
					lastY = childY;
				}
			}
		}

	}

	@Override
	public boolean contains(int x, int y) {
		return mX <= x && x < mX + mWidth && mY + mClipTop <= y && y < mY + mClipBottom;
	}

	/**
	 * Resets to an unclipped panel; only vertical mode with the effect transform reserves space.
	 * Example: container 800 gives top 80, indicator offset 800 * 30 / 800 = 30, top offset 50,
	 * clip -50..750; the bottom height comes from the UI manager in portrait and is 80 in
	 * landscape.
	 */
	protected void updateBounds() {
		this.mClipTop = 0;
		this.mClipBottom = this.mHeight;
		this.mTopOffset = 0;
		this.mIndicatorOffset = 0;
		this.mBottomHeight = 0;
		if (this.mVerticalMode && this.mTransformType == 1) {
			this.mAppFuncHelper.isPortrait();
			int containerHeight = this.mMediaUiManager.getContainerHeight();
			this.mTopOffset = containerHeight / 10;
			this.mBottomHeight = this.mAppFuncHelper.isPortrait()
					? MediaManagementAdmin.sMediaUIManager.getAppFuncBottomHeight()
					: containerHeight / 10;
			this.mIndicatorOffset = containerHeight * 30 / 800;
			this.mTopOffset -= this.mIndicatorOffset;
			setPosition(this.mX, this.mTopOffset, this.mX + this.mWidth, containerHeight - this.mBottomHeight);
			this.mClipTop = -this.mTopOffset;
			this.mClipBottom = containerHeight - this.mTopOffset;
		}

	}

	/**
	 * Draws item index with its cell's top left corner at the canvas origin.
	 */
	public abstract void drawItem(Canvas canvas, int index);

	/**
	 * Draws item index like drawItem, with the given alpha.
	 */
	public abstract void drawStyledItem(Canvas canvas, int index, int alpha);

	@Override
	public void drawScreen(Canvas canvas, int pageIndex) {
		if (pageIndex != -1) {
			canvas.save();
			int index = this.mRowCount * this.mColumnCount * pageIndex;
			int end = Math.min(this.getCount(), this.mRowCount * this.mColumnCount + index);
			if (index > -1) {
				int top = this.mDefaultPaddingTop;
				int lastY = 0;
				int lastX = 0;

				for (int row = 0; row < this.mRowCount && index < end; ++row) {
					int left = this.mDefaultPaddingLeft;
					int column = 0;
					while (column < this.mColumnCount && index < end) {
						canvas.translate(left - lastX, top - lastY);
						this.drawItem(canvas, index);
						int nextLeft = this.mColumnWidth + left;
						++index;
						++column;
						lastX = left;
						left = nextLeft;
						lastY = top;
					}

					top += this.mRowHeight;
				}
			}

			canvas.restore();
		}

	}

	@Override
	public void drawStyledScreen(Canvas canvas, int pageIndex, int alpha) {
		if (pageIndex != -1) {
			canvas.save();
			int index = this.mRowCount * this.mColumnCount * pageIndex;
			int end = Math.min(this.getCount(), this.mRowCount * this.mColumnCount + index);
			if (index > -1) {
				int top = this.mDefaultPaddingTop;
				int lastY = 0;
				int lastX = 0;

				for (int row = 0; row < this.mRowCount && index < end; ++row) {
					int left = this.mDefaultPaddingLeft;
					int column = 0;
					while (column < this.mColumnCount && index < end) {
						canvas.translate(left - lastX, top - lastY);
						this.drawStyledItem(canvas, index, alpha);
						int nextLeft = this.mColumnWidth + left;
						++index;
						++column;
						lastX = left;
						left = nextLeft;
						lastY = top;
					}

					top += this.mRowHeight;
				}
			}

			canvas.restore();
		}

	}

	/**
	 * Only in looping vertical mode with more than a page of items, and only with an
	 * OvershootFlingScroller. The threshold is 10dp on small screens (portrait width up to 320,
	 * landscape up to 480) and 30dp otherwise. Releasing above the down point past max scroll plus
	 * the threshold, or below it past minus the threshold, scrolls half a cell plus the content
	 * height, minus the overshoot, and returns true so the normal release is skipped.
	 */
	protected boolean handleEdgeScroll(int touchY) {
		if (mVerticalLoopEnabled && mVerticalMode && mItemCount > mItemsPerPage) {
			int screenWidth = mMediaUiManager.getScreenWidth();
			int threshold;
			if (mAppFuncHelper.isPortrait() && screenWidth <= 320 || !mAppFuncHelper.isPortrait() && screenWidth <= 480) {
				threshold = DisplayUtil.dipToPx(10.0F);
			} else {
				threshold = DisplayUtil.dipToPx(30.0F);
			}
			int scroll = mAltScroller.getScroll();
			int scrollLimit = mAltScroller.getMaxScroll();
			if (touchY < mDownY && scroll > scrollLimit + threshold) {
				if (mAltScroller instanceof OvershootFlingScroller) {
					((OvershootFlingScroller) mAltScroller).scrollByDistance((int) (getCellHeight() * 0.5)
							+ mContentHeight - (mAltScroller.getScroll() - mAltScroller.getMaxScroll()));
					return true;
				}
			} else if (touchY > mDownY && scroll < -threshold && mAltScroller instanceof OvershootFlingScroller) {
				((OvershootFlingScroller) mAltScroller).scrollByDistance(
						-((int) (getCellHeight() * 0.5) + mContentHeight + mAltScroller.getScroll()));
				return true;
			}
		}
		return false;
	}

	/**
	 * Snaps vertical scroll back inside [0, max scroll], or re-scrolls to the current page in
	 * paged mode, and always ends the drag state.
	 */
	public void snapToNearest() {
		if (mVerticalMode && mAltScroller != null) {
			int scroll = mAltScroller.getScroll();
			int scrollLimit = mAltScroller.getMaxScroll();
			if (scroll < 0) {
				mAltScroller.snapScrollTo(0);
			} else if (scroll > mAltScroller.getMaxScroll()) {
				mAltScroller.snapScrollTo(scrollLimit);
			}
		} else if (!mVerticalMode && mScroller != null) {
			// Paged mode animates back to the current page over mAnimDuration, 350 ms.
			mScroller.scrollToPage(mCurrentPage, mAnimDuration, false);
		}

		mDragging = false;
	}

}
