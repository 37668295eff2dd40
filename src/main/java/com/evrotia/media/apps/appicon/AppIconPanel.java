/*
 * Builds one icon cell: a child view that draws the icon image, a label child below it, and a
 * rounded focus highlight that this panel draws itself when focused. The constructor and relayout
 * both call layoutItems first to derive the icon box, text gap and label height from the panel
 * size. They then create or reposition the two children and recompute the focus rectangle from
 * those fields, so that order must be kept. When no icon image is given, none of the children,
 * paints or focus rectangle are built. The panel also fades its images and label together, routes
 * events sent by an AppFuncPanel to protected hooks, and drives one position animation at a time
 * through the shared animation dispatcher.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.core.mars.EventType;
import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.IComponentEventListener;
import com.evrotia.core.mars.MImage;
import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XMElastic;
import com.evrotia.core.mars.XMotion;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.AppFuncListener;
import com.evrotia.media.apps.desks.appfunc.AppFuncPanel;
import com.evrotia.media.apps.desks.appfunc.animation.AnimateItem;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

public class AppIconPanel extends XPanel implements IComponentEventListener,
        AppFuncListener, Cloneable {

    /**
     * Static, so one value serves every panel; resetTextColor sets it to opaque white and relayout
     * then pushes it to the label.
     */
    public static int sTextColor = 0xffffffff;
    /**
     * Fill colour for the focus highlight, read on each draw of a focused panel.
     */
    public static int sFocusColor = 0x66ffffff;

    protected FolderIconComponent mLabelView;
    protected IconImageView mIconView;

    protected int mIconSize;
    protected DisplayHelper mDensityHelper;
    protected MImage mBackgroundImage;

    protected AnimationDispatcher mAnimManager;
    protected Activity mActivity;

    protected int mIconTop;
    protected int mIconLeft;
    protected int mIconWidth;
    protected int mIconHeight;
    protected int mTextGap;
    protected int mTextSize;
    /**
     * Height reserved for the label: the text size plus scaleDensity(4.0F), with the text size
     * counted twice when two-line text is on.
     */
    public int mLabelHeight;

    /**
     * Last alpha applied by setItemAlpha, used to skip repeated calls with the same value.
     */
    protected int mAlpha;
    protected int mGroupId;

    protected boolean mPressed;
    protected boolean mDragging;
    protected boolean mLoaded;

    protected Paint mFocusPaint;
    protected Paint mTextPaint;

    protected RectF mFocusRect;
    protected MImage mDecorImage;
    protected MImage mHighlightImage;
    protected MImage mShadowImage;
    protected String mLabelText;
    protected boolean mTwoLineText;
    protected boolean mEnabled;
    protected int mUnused;
    protected XMElastic mElastic;
    protected int mFlag;
    protected boolean mShowLabel;
    protected XMotion mMotion;
    private final Rect mTempRect = new Rect();

    protected AppIconPanel(Activity activity, int myId, int fx, int fy,
            int fw, int fh, BitmapDrawable icon, BitmapDrawable highLight,
            BitmapDrawable shadow, BitmapDrawable decor, String labelText, boolean showLabel) {
        super(myId, fx, fy, fw, fh);
        mUnused = 0;
        mAlpha = 255;
        mEnabled = false;
        mElastic = null;
        mFlag = 0;
        mActivity = activity;
        mGroupId = myId;
        mDensityHelper = DisplayHelper.getCurrent();

        if (highLight != null) {
            mHighlightImage = new MImage(highLight);
        }

        if (shadow != null) {
            mShadowImage = new MImage(shadow);
        }

        if (decor != null) {
            mDecorImage = new MImage(decor);
        }

        // Fetched before layout; computeIconSize falls back to this size when there is no
        // background image.
        loadIconSize();

        mPressed = false;
        mDragging = false;
        mLoaded = false;
        mShowLabel = showLabel;

        if (icon != null) {
            mBackgroundImage = new MImage(icon);
        }

        mLabelText = labelText;

        resetTextColor();

        // mTwoLineText is still false here, so the first layout always reserves one text line;
        // setTwoLineText takes effect on the next relayout.
        if (mBackgroundImage != null) {
            layoutItems();
            createIconView();
            createLabelView();

            // The paints and children exist only on this path; drawCurrentFrame skips the
            // highlight when mFocusPaint is null.
            mFocusPaint = new Paint();
            mFocusPaint.setStyle(Paint.Style.FILL);
            mFocusPaint.setAntiAlias(true);

            computeFocusRect();

            mTextPaint = new Paint();
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(0xFFFFFFFF);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            if (mIconView != null) {
                addComponent(mIconView);
            }
            // The label view is always created alongside the icon, but it is added as a child only
            // when the label is shown.
            if (mShowLabel && mLabelView != null) {
                addComponent(mLabelView);
                mLabelView.setDrawingCacheEnabled(true);
            }

        }
        // The dispatcher is fetched even without an icon image, so startAnimation works on every
        // panel.
        mAnimManager = AnimationDispatcher.getInstance(activity);
    }

    protected void loadIconSize() {
        mIconSize = MediaManagementAdmin.sMediaUIManager.getStandardIconSize();
    }

    protected void resetTextColor() {
        sTextColor = 0xffffffff;
    }

    public void setEnabledState(boolean enabled) {
    }

    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        // Draws only the focus highlight, a rounded rectangle with 5 px corners; the icon and
        // label are drawn by the child views.
        if (mIsFocused && mFocusPaint != null) {
            mFocusPaint.setColor(sFocusColor);
            canvas.drawRoundRect(mFocusRect, 5, 5, mFocusPaint);
        }
    }

    @Override
    protected boolean animate() {
        return false;
    }

    /**
     * Worked example with a 100x200 panel, a 100x100 image, gap 10, text size 20 and
     * scaleDensity(4.0F) of 4: icon box 138x119, label 24, top (200 - 10 - 24 - 119) / 2 = 23,
     * left (100 - 138) / 2 = -19, clamped to 0.
     */
    protected void layoutItems() {
        loadTextGap();
        computeIconSize();
        if (mShowLabel) {
            loadFontSize();
        } else {
            mTextSize = 0;
        }
        mLabelHeight = mTextSize + mDensityHelper.scaleDensity(4.0F);
        if (mTwoLineText) {
            mLabelHeight = mTextSize * 2 + mDensityHelper.scaleDensity(4.0F);
        }
        // Centres the icon, gap and label block vertically; a block taller than the panel is
        // pinned to the top.
        mIconTop = ((mHeight - mTextGap - mLabelHeight - mIconHeight) / 2);
        if (mIconTop < 0) {
            mIconTop = 0;
        }

        // When the icon box is wider than the panel, mIconLeft is pinned to 0, which makes the
        // focus rectangle span the full width.
        mIconLeft = ((mWidth - mIconWidth) / 2);
        if (mIconLeft < 0) {
            mIconLeft = 0;
        }
    }

    protected void computeIconSize() {
        if (mBackgroundImage != null) {
            // The icon box is larger than the image: a 100x100 image gives (int) 119.4 = 119 high
            // and (int) 138.8 = 138 wide, leaving room for the inset drawing in IconImageView.
            mIconHeight = (int) (mBackgroundImage.getHeight() * 1.194);
            mIconWidth = (int) (mBackgroundImage.getWidth() * 1.388);
        } else {
            mIconHeight = (int) (mIconSize * 1.194);
            mIconWidth = (int) (mIconSize * 1.388);
        }
    }

    protected void loadTextGap() {
        mTextGap = MediaManagementAdmin.sMediaUIManager.getIconTextDst();
    }

    /**
     * Moves and resizes the panel, then reruns the constructor's layout steps in the same order;
     * without an icon image only position and size change.
     */
    public void relayout(int fx, int fy, int fw, int fh) {
        this.mX = fx;
        this.mY = fy;
        setSize(fw, fh);

        if (mBackgroundImage != null) {
            layoutItems();
            createIconView();
            createLabelView();
            computeFocusRect();
            resetTextColor();
            // mLabelView exists here because the constructor creates it whenever there is an icon
            // image.
            mLabelView.setTextColor(sTextColor);
        }
    }

    protected void createIconView() {
        // Centred like mIconLeft but not clamped, so with the example above the icon view starts
        // at x = -19.
        int fx = (mWidth - mIconWidth) / 2;
        int fy = mIconTop;

        // Reuses the view created by the constructor; only the constructor adds it to this panel
        // as a child.
        if (mIconView == null) {
            mIconView = new IconImageView(this, mGroupId, fx, fy, mIconWidth,
                    mIconHeight);
        } else {
            mIconView.setXY(fx, fy);
            mIconView.setSize(mIconWidth, mIconHeight);
        }
    }

    protected void createLabelView() {
        int fw = mWidth;
        int fx = 0;
        int fy = computeLabelTop();

        // The label spans the full panel width from x = 0; a reused label also gets the current
        // text size and two-line flag.
        if (mLabelView == null) {
            mLabelView = new FolderIconComponent(mActivity, mGroupId, fx, fy, fw,
                    mLabelHeight, mTextSize, mLabelText, mTwoLineText);
        } else {
            mLabelView.setXY(fx, fy);
            mLabelView.setSize(fw, mLabelHeight);
            mLabelView.setLabelTextSize(mTextSize);
            mLabelView.setTwoLineText(mTwoLineText);
        }
    }

    /**
     * In the example above the label starts at 23 + 119 + 10 = 152.
     */
    protected int computeLabelTop() {
        return mIconTop + mIconHeight + mTextGap;
    }

    /**
     * The rectangle covers the icon, gap and label block, starting a tenth of the block height
     * below the icon top: with the example, startY = (int) (23 + 153 * 0.1) = 38 and stopY = 23 +
     * 153 = 176, mirrored horizontally from mIconLeft.
     */
    protected void computeFocusRect() {
        int startX = mIconLeft;
        int startY = (int) (mIconTop + (mIconHeight + mLabelHeight + mTextGap) * 0.1);
        int stopX = mWidth - mIconLeft;
        int stopY = mIconTop + mIconHeight + mLabelHeight + mTextGap;

        if (mIconLeft == 0) {
            startX = 0;
            stopX = mWidth;
        }

        if (mFocusRect == null) {
            // Allocated once and then updated in place on each relayout.
            mFocusRect = new RectF(startX, startY, stopX, stopY);
        } else {
            mFocusRect.set(startX, startY, stopX, stopY);
        }
    }

    /**
     * Only events from an AppFuncPanel are handled. Click, motion and long-click events go to the
     * handlers, which return false here; a focus event sets focus from a Boolean and always
     * returns false.
     */
    @Override
    public boolean onEventFired(XComponent sender, byte eventType,
            Object values, int arg, Object param) {
        boolean result = false;
        if (sender instanceof AppFuncPanel) {
            if (eventType == EventType.CLICKEVENT) {
                result = handleClick(values, arg, param);
            } else if (eventType == EventType.MOTIONEVENT) {
                // param must be an Integer for motion and long-click events, else the cast throws.
                int offsetY = ((Integer) param).intValue();
                result = handleMotion(values, arg, offsetY);
            } else if (eventType == EventType.LONGCLICKEVENT) {
                int offsetY = ((Integer) param).intValue();
                result = handleLongClick(values, arg, offsetY);
            } else if (eventType == EventType.FOCUSEVENT) {
                // Any value other than Boolean.TRUE, including null, clears focus.
                if (Boolean.valueOf(true).equals(values)) {
                    mIsFocused = true;
                } else {
                    mIsFocused = false;
                }
            }
        }
        return result;
    }

    /**
     * The default hooks return false, and onEventFired passes their result back as its own.
     */
    protected boolean handleClick(Object values, int arg, Object param) {
        return false;
    }

    protected boolean handleMotion(Object values, int arg, int offsetY) {
        return false;
    }

    protected boolean handleLongClick(Object values, int arg, int offsetY) {
        return false;
    }

    public void setItemAlpha(int alpha) {
        // An unchanged alpha returns early, so the images and label are not touched again.
        if (mAlpha == alpha) {
            return;
        }

        mAlpha = alpha;
        if (mBackgroundImage != null) {
            mBackgroundImage.setAlpha(alpha);
        }
        if (mShadowImage != null) {
            mShadowImage.setAlpha(alpha);
        }
        if (mDecorImage != null) {
            mDecorImage.setAlpha(alpha);
        }
        if (mLabelView != null) {
            // When children draw from cache and the label's cache is on, the text stays opaque and
            // the fade is applied to the cached drawing; otherwise the text alpha carries it.
            if (isChildrenDrawnWithCacheEnabled()
                    && mLabelView.isDrawingCacheEnabled()) {
                mLabelView.setTextAlpha(255);
                mLabelView.setDrawingCacheAlpha(alpha);
            } else {
                mLabelView.setTextAlpha(alpha);
            }
        }
    }

    public int getItemAlpha() {
        // Reads back the first source present: background image, then shadow, then label; 255 when
        // none exists.
        int alpha = 255;
        if (mBackgroundImage != null) {
            alpha = mBackgroundImage.getAlpha();
        } else if (mShadowImage != null) {
            alpha = mShadowImage.getAlpha();
        } else if (mLabelView != null) {
            if (isChildrenDrawnWithCacheEnabled()
                    && mLabelView.isDrawingCacheEnabled()) {
                alpha = mLabelView.getDrawingCacheAlpha();
            } else {
                alpha = mLabelView.getTextAlpha();
            }
        }

        return alpha;
    }

    /**
     * Tests the point (x + targetX, y + targetY) against a box that starts at the icon's inset
     * image offset and extends one image width across and the image height plus label and gap
     * down. For example, with absolute x 0, mIconLeft 0 and a 100 px image, the box spans x 19 to
     * 119. Returns false without an image.
     */
    protected boolean isHitIcon(int x, int y, int targetX, int targetY) {
        boolean result = false;
        if (mBackgroundImage != null) {
            int dx = getAbsX()
                    + mIconLeft
                    + (int) (mBackgroundImage.getWidth() * 0.194F);
            int dy = getAbsY()
                    + mIconTop
                    + (int) (mBackgroundImage.getWidth() * 0.194F);

            if ((x + targetX >= dx)
                    && (x + targetX <= dx + mBackgroundImage.getWidth())
                    && (y + targetY >= dy)
                    && (y + targetY <= dy + mBackgroundImage.getHeight()
                            + mLabelHeight + mTextGap)) {
                result = true;
            }
        }
        return result;
    }

    public void setHighQuality(boolean highQuality) {
        if (mBackgroundImage != null) {
            mBackgroundImage.setRenderQuality(highQuality ? 3 : 1);
        }
    }

    protected void loadFontSize() {
        // Scales the configured font size by the display density and truncates: 12 at density 1.5
        // gives 18.
        mTextSize = (int) (MediaManagementAdmin.sMediaUIManager.getFontSize()
                * com.go.media.util.display.DisplayUtil.density);
    }

    @Override
    public void onStart() {
        // Animation start and finish are forwarded to the activity-level animation helper.
        com.go.media.util.activity.ActivityAnimationUtils.onAnimationStart(mActivity);
    }

    @Override
    public void onFinish() {
        com.go.media.util.activity.ActivityAnimationUtils.onAnimationFinish(mActivity);
    }

    /**
     * Stored only; the layout applies it on the next relayout.
     */
    public void setTwoLineText(boolean twoLineText) {
        this.mTwoLineText = twoLineText;
    }

    public void setLabelText(String text) {
        // Stored so that a label created later receives it; an existing label is updated at once.
        mLabelText = text;
        if (mLabelView != null) {
            mLabelView.setLabelText(mLabelText);
        }
    }

    public AnimateItem startAnimation(Class animationClass, int type,
            int startX, int startY, int stopX, int stopY, int stepCount,
            int startSpeedX, int startSpeedY, IAnimateListener listener,
            AppFuncListener callback, boolean pending) {

        // Any motion this panel started earlier is stopped first, so at most one runs per panel.
        if (mMotion != null) {
            mAnimManager.stopAnimation(this, mMotion);
            mMotion = null;
        }

        if (animationClass == XMElastic.class) {
            // The elastic motion ignores the start speeds.
            mMotion = new XMElastic(1, type, startX, startY, stopX,
                    stopY, stepCount, 0.1f, 1.0f);
        } else {
            mMotion = new XALinear(1, type, startX, startY, stopX,
                    stopY, stepCount, startSpeedX, startSpeedY);
        }
        AnimateItem item = new AnimateItem(1, this, mMotion,
                listener);

        // With pending set, the item is built but not started; the caller gets it back to start
        // later.
        if (!pending) {
            mAnimManager.startAnimation(item, callback);
        }
        return item;
    }
}
