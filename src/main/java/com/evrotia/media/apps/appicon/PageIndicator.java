/*
 * Shows which page is current, in one of two layouts chosen by mOrientation. In orientation 2 it
 * draws a row of dots centred in the view, one per page with the current page in the focus image,
 * and it switches to a sliding thumb drawable once there are more than ten pages. In orientation 1
 * it always draws a thumb whose length follows the share of pages visible at once. The state
 * setters must run orientation first, then page count, span and current page, because each later
 * step reads values the earlier ones set. Touches are handled only in orientation 2 with a
 * listener attached: drags report a scroll percentage and a release selects a screen.
 */
package com.evrotia.media.apps.appicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.MImage;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.EventListener;
import com.evrotia.media.apps.desks.diy.frames.screen.Indicator;
import com.evrotia.media.apps.desks.diy.frames.screen.ScreenConstants;
import com.evrotia.media.apps.desks.diy.frames.screen.ScrollListener;

/**
 * 在appfunc界面显示横向当前第几页图标和竖向当前第几页bar
 *
 */
public class PageIndicator extends com.evrotia.core.mars.XComponent implements EventListener {
    /**
     * Raw x and y of the last ACTION_DOWN, used to measure drag distance.
     */
    protected Point mTouchStart = new Point(-1, -1);
    /**
     * One of the three STATE_ constants; a move stays in STATE_ENDSCROLL until it passes the drag
     * threshold.
     */
    protected int mTouchState = STATE_ENDSCROLL;
    private int mCurrentPage;// 当前第几页
    private int mPageSpan;// 同时显示的页数
    private MImage mDotImage;// 横向未选择图标
    private MImage mFocusDotImage;// 横向当前选择图标
    private byte mOrientation;// 方向
    private int mDotsStartX;// 横向图标开始x坐标
    private int mDotSpacing;// 横向图标间隔像素数
    private int mTotalWidth;// 横向图标结束x坐标
    /**
     * Set only by setIndicatorStateWithStep and read only by setScrollOffset in orientation 1.
     */
    private int mScrollStep;// 滚动步数(screen的宽或高)

    private int mThumbSize;// bar长度
    private Drawable mIndicatorDrawable; // 指示器图片
    private int mOffsetX;// bar offsetx坐标
    private int mOffsetY;// bar offsety坐标
    private int mPageCount;// 页数

    private float mScrollPercent;// 横向指示处所占的百分比
    private ScrollListener mIndicatorListener;

    private final static int STATE_ENDSCROLL = 0;
    private final static int STATE_ONLEFT = 1;
    private final static int STATE_ONRIGHT = 2;

    public PageIndicator(int id, int fx, int fy, int fw, int fh, Context context) {
        super(id, fx, fy, fw, fh);
        // The images are loaded once here, from the indicator setting current at construction.
        loadIndicatorImages(); // 装载指示器图片放入mDotImage和mFocusDotImage
    }

    /**
     * Orientation must be set first because setCurrentSpan and setCurrentPage branch on it.
     */
    public void setIndicatorState(byte orientation, int pageCount, int currentPage, int pageSpan) {
        setOrientation(orientation);//设置方向并加载相应方向的图片
        setPageCount(currentPage, pageCount, pageSpan);//设置页面数
    }

    public void setIndicatorStateWithStep(byte orientation, int pageCount, int currentPage,
            int pageSpan, int scrollStep) {
        setOrientation(orientation);//设置方向并加载相应方向的图片
        setPageCount(currentPage, pageCount, pageSpan);//设置页面数
        mScrollStep = scrollStep;
    }

    /**
     * Any value other than 1 or 2 keeps the previous drawable.
     */
    public void setOrientation(byte orientation) {
        mOrientation = orientation;
        if (orientation == 2) {//横排
            mIndicatorDrawable = MediaManagementAdmin.sMediaUIManager.getIndicatorScrollH();
        } else if (orientation == 1) {//竖排
            mIndicatorDrawable = MediaManagementAdmin.sMediaUIManager.getIndicatorScrollV();
        }
    }

    public void setPageCount(int currentPage, int pageCount, int pageSpan) {
        mPageCount = pageCount;
        // avoid pageCount = 0
        if (pageCount < 1) {
            mPageCount = 1;
        }

        // Span comes before page because setCurrentPage places the thumb using the mThumbSize set
        // here.
        setCurrentSpan(pageSpan);//设置同时显示的页数
        setCurrentPage(currentPage);//设置当前在第几页

        // End x of the dot row; in scrollable or vertical mode it reuses dot values from an
        // earlier call, or 0 if there was none.
        mTotalWidth = mDotsStartX + mDotSpacing * mPageCount;
    }

    /**
     * Precondition: mPageCount is at least 1, which setPageCount guarantees before calling this.
     */
    public void setCurrentSpan(int pageSpan) {
        mPageSpan = pageSpan;
        int length = mWidth;
        if (mOrientation == 1) {
            length = mHeight;

        } else if (mOrientation == 2) {
            // indicate the full display width
            if (!isScrollable()) {
                // Dot layout: spacing is 12 px plus one dot's width, and the row is centred; width
                // 300, an 8 px dot and 5 pages give spacing 20 and a first dot at 150 - (4 * 20 >>
                // 1) = 110, with mTotalWidth later 110 + 20 * 5 = 210.
                mDotSpacing = 12;
                if (mFocusDotImage != null) { // 加上单个点的宽度
                    mDotSpacing += mFocusDotImage.getWidth();
                }
                mDotsStartX = ((mPageCount - 1) * mDotSpacing) >> 1;
                mDotsStartX = (mWidth >> 1) - mDotsStartX;
                // The thumb size is left unchanged for a dot row.
                return;
            }
        }
        // Thumb length is the visible share of the track: length 400, span 1 and 5 pages give 80;
        // 100 pages would give 4, which is raised to the 15 px minimum.
        mThumbSize = (length * mPageSpan) / mPageCount;
        int thumbMinSize = 15;
        if (mThumbSize < thumbMinSize) {
            mThumbSize = thumbMinSize;
        }
    }

    /**
     * In orientation 1 a scroll offset maps linearly onto the thumb's travel, and going past
     * either end moves the thumb beyond the track at twice the thumb-to-height ratio. Height 400,
     * thumb 80, 5 pages, span 1 and step 800 give travel 320 over 3200 px, so 1600 maps to 160 and
     * 100 px past the end maps to 320 + 40 = 360.
     */
    public void setScrollOffset(int scrollX) {
        mOffsetX = 0;

        if (mOrientation == 1) {
            int oversize = scrollX - (mPageCount - mPageSpan) * mScrollStep;

            if (oversize > 0) {
                int s = mHeight - mThumbSize;
                mOffsetY = (int) ((oversize * mThumbSize * 2) / getHeight() + s);
            } else if (scrollX <= 0) {
                mOffsetY = (int) ((scrollX * mThumbSize * 2) / getHeight());
            } else {
                // Divides by (pages - span) * step, which is positive here: scrollX lies above 0
                // and at most that product, so it is never zero.
                mOffsetY = (scrollX * (mHeight - mThumbSize))
                        / ((mPageCount - mPageSpan) * mScrollStep);
            }

            if (mIndicatorDrawable != null) {
                mIndicatorDrawable.setBounds(mOffsetX, mOffsetY, mWidth - mOffsetX,
                        mOffsetY + mThumbSize);
            }
        } else {
            // In the other orientation the thumb's left edge is the raw scroll value and its width
            // is the view width divided by the page count.
            mOffsetX = scrollX;

            if (mIndicatorDrawable != null && mPageCount != 0) {
                mIndicatorDrawable.setBounds(mOffsetX, 0, mOffsetX + getWidth() / mPageCount,
                        mOffsetY + getHeight());
            }
        }
    }

    /**
     * Every call makes the indicator visible again, then places the thumb or clamps the dot index
     * for the current orientation.
     */
    public void setCurrentPage(int current) {
        setVisible(true);
        mCurrentPage = current;
        if (mOrientation == 1) {
            mOffsetX = 0;
            // Pages from pages - span onward pin the thumb to the end; with 5 pages, span 1,
            // height 400 and thumb 80, page 2 sits at 2 * 320 / 4 = 160 and page 4 at 320.
            if (current >= mPageCount - mPageSpan) {
                mOffsetY = mHeight - mThumbSize;
            } else if (current < 0) {
                mOffsetY = 0;
            } else {
                // Divides by (pages - span); this branch is reached only when current lies from 0
                // up to below pages - span, so the divisor is positive.
                mOffsetY = (current * (mHeight - mThumbSize)) / (mPageCount - mPageSpan);
            }
            if (mIndicatorDrawable != null) {
                mIndicatorDrawable.setBounds(mOffsetX, mOffsetY, mWidth - mOffsetX, mOffsetY + mThumbSize);
            }

        } else if (mOrientation == 2) {
            // The horizontal thumb is inset 1 px from top and bottom.
            mOffsetY = 1;

            if (isScrollable()) {
                if (current >= mPageCount - mPageSpan) {
                    mOffsetX = mWidth - mThumbSize;
                } else if (current < 0) {
                    mOffsetX = 0;
                } else {
                    mOffsetX = (current * (mWidth - mThumbSize)) / (mPageCount - mPageSpan);
                }
                if (mIndicatorDrawable != null) {
                    mIndicatorDrawable.setBounds(mOffsetX, mOffsetY, mOffsetX + mThumbSize, mHeight
                            - mOffsetY);
                }
            } else {
                // A current page at or past mPageCount is clamped to the last page's dot.
                if (current >= mPageCount) {
                    mCurrentPage = mPageCount - 1;
                }
            }
        }
    }

    /**
     * Above ten pages the horizontal indicator uses the thumb instead of dots; this also decides
     * how touches map to pages.
     */
    public boolean isScrollable() {
        return mPageCount > 10;
    }

    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        if (mOrientation == 2) {

            // Falls back to dots when the thumb drawable is missing, and draws nothing if either
            // dot image failed to load.
            if (isScrollable() && mIndicatorDrawable != null) {
                mIndicatorDrawable.draw(canvas);
            } else if (mFocusDotImage != null && mDotImage != null) {
                // Each dot is centred on x by shifting it left by half its scaled width; x
                // advances by mDotSpacing per page.
                int x = mDotsStartX;
                int y = 0;

                for (int i = 0; i < mPageCount; i++) {
                    if (i == mCurrentPage) {
                        // current page
                        mFocusDotImage.draw(canvas, x - mFocusDotImage.getScaleWidth() * 0.5f,
                                y);
                    } else {
                        // other pages
                        mDotImage.draw(canvas, x - mDotImage.getScaleWidth() * 0.5f, y);
                    }
                    // In the Numeric Style mode each dot also gets its 1-based page number,
                    // centred on the dot's x at half the dot height.
                    if ("Numeric Style".equals(ScreenConstants.indicatorShowMode)) {
                        drawPageNumber(i, x, mDotImage.getHeight() / 2, canvas);
                    }
                    x += mDotSpacing;
                }
            }
        } else if (mOrientation == 1) {
            if (mIndicatorDrawable != null) {
                mIndicatorDrawable.draw(canvas);
            }
        }

    }

    @Override
    protected boolean animate() {
        return false;
    }

    /**
     * When the setting is null, matches the current theme package, or is neither of the two named
     * values, the images come from the UI manager's horizontal indicator; otherwise the first
     * named value also uses those, while Numeric Style uses the bundled numeric drawables.
     */
    private void loadIndicatorImages() {
        String currentTheme = MediaManagementAdmin.sMediaUIManager.getIndicatorSetting();
        // The null test comes first, so the later equals calls on the setting never run on null.
        if (currentTheme == null
                || MediaManagementAdmin.sMediaUIManager.getCurrentThemePackage().equals(currentTheme)
                || (!currentTheme.equals("com.sytadex.go.launcherex")
                        && !currentTheme.equals("Numeric Style"))) {
            // Each image is created on first load and otherwise has its drawable replaced; a
            // drawable that is null or not a BitmapDrawable leaves the image as it was.
            if (mFocusDotImage == null) {
                Drawable focusHor = MediaManagementAdmin.sMediaUIManager.getIndicatorCurrentHor();
                if (focusHor != null && focusHor instanceof BitmapDrawable) {
                    mFocusDotImage = new MImage((BitmapDrawable) focusHor);
                }
            } else {
                Drawable focusHor = MediaManagementAdmin.sMediaUIManager.getIndicatorCurrentHor();
                if (focusHor != null && focusHor instanceof BitmapDrawable) {
                    mFocusDotImage.setDrawable((BitmapDrawable) focusHor);
                }
            }
            if (mDotImage == null) {
                Drawable Hor = MediaManagementAdmin.sMediaUIManager.getIndicatorHor();
                if (Hor != null && Hor instanceof BitmapDrawable) {
                    mDotImage = new MImage((BitmapDrawable) Hor);
                }
            } else {
                Drawable Hor = MediaManagementAdmin.sMediaUIManager.getIndicatorHor();
                if (Hor != null && Hor instanceof BitmapDrawable) {
                    mDotImage.setDrawable((BitmapDrawable) Hor);
                }
            }
        } else {
            if (mFocusDotImage == null) {
                Drawable focusHor = null;
                if (currentTheme.equals("com.sytadex.go.launcherex")) {
                    focusHor = MediaManagementAdmin.sMediaUIManager.getIndicatorCurrentHor();
                } else if (currentTheme.equals("Numeric Style")) {
                    focusHor = getDrawableById(R.drawable.focus_indicator_numeric);
                }
                if (focusHor != null && focusHor instanceof BitmapDrawable) {
                    mFocusDotImage = new MImage((BitmapDrawable) focusHor);
                }
            } else {
                Drawable focusHor = null;
                if (currentTheme.equals("com.sytadex.go.launcherex")) {
                    focusHor = MediaManagementAdmin.sMediaUIManager.getIndicatorCurrentHor();
                } else if (currentTheme.equals("Numeric Style")) {
                    focusHor = getDrawableById(R.drawable.focus_indicator_numeric);
                }
                if (focusHor != null && focusHor instanceof BitmapDrawable) {
                    mFocusDotImage.setDrawable((BitmapDrawable) focusHor);
                }
            }
            if (mDotImage == null) {
                Drawable Hor = null;
                if (currentTheme.equals("com.sytadex.go.launcherex")) {
                    Hor = MediaManagementAdmin.sMediaUIManager.getIndicatorHor();
                } else if (currentTheme.equals("Numeric Style")) {
                    Hor = getDrawableById(R.drawable.unfocus_indicator_numeric);
                }
                if (Hor != null && Hor instanceof BitmapDrawable) {
                    mDotImage = new MImage((BitmapDrawable) Hor);
                }
            } else {
                Drawable Hor = null;
                if (currentTheme.equals("com.sytadex.go.launcherex")) {
                    Hor = MediaManagementAdmin.sMediaUIManager.getIndicatorHor();
                } else if (currentTheme.equals("Numeric Style")) {
                    Hor = getDrawableById(R.drawable.unfocus_indicator_numeric);
                }
                if (Hor != null && Hor instanceof BitmapDrawable) {
                    mDotImage.setDrawable((BitmapDrawable) Hor);
                }
            }
        }
    }

    /**
     * Resources come from the context held by MediaManagementAdmin.sMediaManager.
     */
    private Drawable getDrawableById(int id) {
        return MediaManagementAdmin.sMediaManager.getContext().getResources().getDrawable(id);
    }

    /**
     * Events from EventListener are ignored.
     */
    @Override
    public void onEvent(int type, Object values) {

    }

    public void drawPageNumber(int pageNumber, float x, float y, Canvas canvas) {
        // the first page's label is measured as "2"
        int measureNumber;
        if (pageNumber == 0) {
            measureNumber = 2;
        } else {
            measureNumber = pageNumber + 1;
        }
        String measureText = Integer.toString(measureNumber);
        Rect boudsrect = new Rect();
        Paint paint = new Paint();

        paint.setTextSize(MediaManagementAdmin.sMediaUIManager.getIndicatorTextSize());
        paint.setColor(0xb3000000);

        paint.setAntiAlias(true);
        paint.getTextBounds(measureText, 0, measureText.length(), boudsrect);

        // Centres the text: x moves left by half the measured width and y down by half the
        // measured height, so the number sits on the given point.
        x = x - (boudsrect.right - boudsrect.left) / 2;
        y = (boudsrect.bottom - boudsrect.top) / 2 + y;
        canvas.drawText(Integer.toString(pageNumber + 1), x, y, paint);
    }

    public void setIndicatorListener(ScrollListener indicatorListener) {
        mIndicatorListener = indicatorListener;
    }

    /**
     * 返回横向或竖向
     */
    public byte getOrientation() {
        return mOrientation;
    }

    /**
     * 获取横向图标开始x坐标
     */
    public int getScrollStart() {
        // The touch band runs from half a spacing before the first dot to half a spacing after the
        // last; in the earlier example that is 110 - 10 = 100 to 210 - 10 = 200.
        if (mOrientation == 2) {
            if (isScrollable()) {
                return 0;
            } else {
                // x of the first dot minus half the dot spacing
                return mDotsStartX - mDotSpacing / 2;
            }
        } else {
            return getWidth() - mWidth;
        }
    }

    public int getScrollEnd() {
        if (mOrientation == 2) {
            if (isScrollable()) {
                return getWidth();
            } else {
                // end of the dots minus half the dot spacing
                return mTotalWidth - mDotSpacing / 2;
            }
        } else {
            return getWidth();
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Only orientation 2 with a listener takes touches; every handled event then returns true.
        if (mIndicatorListener == null || mOrientation != 2) {
            return false;
        }
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        // Band edges are in absolute coordinates, matching the raw event x.
        int scrollStart = getAbsX() + getScrollStart();
        int scrollEnd = getAbsX() + getScrollEnd();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A drag must first travel at least Indicator.dragThreshold from the down x in
                // either direction; shorter moves are ignored, and once a drag has started, later
                // moves report without rechecking until the next ACTION_DOWN.
                if (mTouchState == STATE_ENDSCROLL) {
                    if (Indicator.dragThreshold <= (x - mTouchStart.x)) {
                        // right
                        mTouchState = STATE_ONRIGHT;
                    } else if (Indicator.dragThreshold <= (mTouchStart.x - x)) {
                        // left
                        mTouchState = STATE_ONLEFT;
                    } else {
                        break;
                    }
                }
                if (!isScrollable()) {
                    if (scrollStart <= x && x <= scrollEnd) {
                        // calculate the percentage of width
                        mScrollPercent = ((x - scrollStart) * 100) / (scrollEnd - scrollStart);
                        mIndicatorListener.onScrollPercent(mScrollPercent);
                    }

                } else {
                    if (0 <= x && x <= getWidth()) {
                        // calculate the percentage of width
                        float offsetPercentage = (x * 100) / (getWidth());
                        mIndicatorListener.onScrollPercent(offsetPercentage);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mTouchStart.x = (int) (x);
                mTouchStart.y = (int) (y);
                // A new press resets the drag state.
                mTouchState = STATE_ENDSCROLL;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isScrollable()) {
                    // A release left of the band selects screen 0, and one at or right of its end
                    // selects the last screen; inside, the position share times the page count is
                    // truncated, so a band from 100 to 200 with 5 pages maps x = 150 to 2 and x =
                    // 199 to 4.
                    if (x <= scrollStart) {
                        mIndicatorListener.onScreenChanged(0);
                    } else if (scrollStart < x && x < scrollEnd) {
                        int targetScreen = (int) (((x - scrollStart) / (scrollEnd - scrollStart)) * mPageCount);
                        mIndicatorListener.onScreenChanged(targetScreen);
                    } else {
                        if (scrollEnd <= x) {
                            mIndicatorListener.onScreenChanged(mPageCount - 1);
                        }
                    }
                } else {
                    if (getAbsX() <= x && x <= (getAbsX() + getWidth())) {
                        // Scrollable mode maps across the whole indicator width. A release exactly
                        // at the right edge maps to the last page.
                        int targetScreen = Math.min((int) (((x - getAbsX()) / getWidth()) * mPageCount),
                                mPageCount - 1);
                        mIndicatorListener.onScreenChanged(targetScreen);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Replaces the thumb drawable without setting bounds; the next setCurrentPage or
     * setScrollOffset positions it.
     */
    public void setIndicatorDrawable(Drawable drawable) {
        mIndicatorDrawable = drawable;
    }
}
