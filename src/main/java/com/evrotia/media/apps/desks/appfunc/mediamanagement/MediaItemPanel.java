package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

/**
 * The panel that consists of a icon and a text. possibles layout including from
 * left to right, text then icon, and from top to bottom, icon then text.
 * 
 * 
 */
public class MediaItemPanel extends XPanel implements GestureDetector.OnGestureListener {

    private boolean needsRedraw;

    private DrawableButton icon = null;
    private Activity activity = null;

    private AlignedTextComponent titleText = null;

    /**
     * Default 0x04 puts the icon on top and the text below it (see layoutIconBottom).
     */
    private int alignMode = 0x04;

    private int textSize = 18;

    private int gap = 0;

    private DisplayHelper screen = null;

    private int iconSize = 60;

    /**
     * Click listener for the icon.
     */
    private ComponentClickListener clickListener = null;

    private boolean gestureTriggered = false;

    private GestureDetector gestureDetector = null;

    private int scrollSlop = 8;

    public MediaItemPanel(Activity activity, int id, int x, int y, int w, int h) {
        super(id, x, y, w, h);

        this.activity = activity;
        // Requires DisplayHelper.getInstance to have run first, otherwise applyScale fails on a
        // null helper.
        screen = DisplayHelper.getCurrent();

        // Gesture callbacks go to the main looper, so gestureTriggered is only updated on the UI
        // thread.
        gestureDetector = new GestureDetector(this.activity, this, new Handler(
                Looper.getMainLooper()));

        // Scaling must run before createChildren so the text component gets the scaled text size.
        applyScale();
        createChildren();
    }

    private void applyScale() {
        textSize = screen.scaleDensity(textSize);
        gap = screen.scaleDensity(gap);
        iconSize = screen.scaleDensity(iconSize);
        scrollSlop = screen.scaleDensity(scrollSlop);
    }

    private void createChildren() {

        icon = new DrawableButton(activity, 1, 0, 0, 0, 0);

        titleText = new AlignedTextComponent(1, 0, 0, 0, 0, activity);
        titleText.setTextSize(textSize);

        addComponent(icon);
        addComponent(titleText);
    }

    /**
     * Set the text size.
     * 
     * @param size
     *            The text size to set.
     */
    public void setTextSize(int size) {
        textSize = size;
        titleText.setTextSize(size);
        needsRedraw = true;
    }

    /**
     * Set the text on the panel.
     * 
     * @param title
     *            The text to set.
     */
    public void setText(String title) {
        titleText.setText(title);
        needsRedraw = true;
        requestLayout();
    }

    public void setTextResource(int titleResId) {
        String title = MediaManagementAdmin.sMediaManager.getContext()
        .getString(titleResId);
        titleText.setText(title);
        needsRedraw = true;
        requestLayout();
    }

    /**
     * Set the space between the icon and the text.
     * 
     * @param g
     *            The size of the gap.
     */
    public void setGap(int g) {
        gap = g;
    }

    /**
     * Set the drawable of the icon.
     * 
     * @param draw
     */
    public void setIconDrawable(Drawable draw) {
        icon.setNormalDrawable(draw);
    }

    /**
     * Set the pressed drawable for the icon.
     * 
     * @param draw
     */
    public void setIconOverlay(Drawable draw) {
        icon.setPressedDrawable(draw);
    }

    /**
     * Set how the icon and the text are laid out.
     * 
     * @param align The layout mode, 1 to 4.
     */
    public void setAlignMode(int align) {
        alignMode = align;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        setPosition(left, top, right, bottom);

        if (normalBackground != null) {
            normalBackground.setBounds(0, 0, mWidth, mHeight);
        }

        if (pressedBackground != null) {
            pressedBackground.setBounds(0, 0, mWidth, mHeight);
        }

        // Values outside 1 to 4 lay out no children, leaving them at zero size.
        switch (alignMode) {
            case 0x01:
                layoutIconRight();
                break;

            case 0x02:
                layoutIconLeft();
                break;

            case 0x03:
                layoutIconTop();
                break;

            case 0x04:
                layoutIconBottom();
                break;
        }
    }

    /**
     * Put icon on right, text on left.
     */
    private void layoutIconRight() {
        int x = mWidth - iconSize;
        int y = (mHeight - iconSize) / 2;
        icon.layout(x, y, x + iconSize, y + iconSize);

        // The text area stops gap pixels before the icon so the two do not overlap.
        titleText.setAlignment(8);
        titleText.layout(0, 0, mWidth - iconSize - gap, mHeight);
    }

    /**
     * Put icon on left, text on right.
     */
    private void layoutIconLeft() {
        int x = 0;
        int y = (mHeight - iconSize) / 2;
        icon.layout(x, y, x + iconSize, y + iconSize);

        x = icon.mX + icon.getWidth() + gap;
        titleText.setAlignment(5);
        titleText.layout(x, 0, mWidth, mHeight);
    }

    /**
     * Put icon at bottom, text on top.
     */
    private void layoutIconTop() {
        int x = (mWidth - iconSize) / 2;
        // As in layoutIconRight, the icon sits at the far edge and the text area above it stops
        // gap pixels before it.
        int y = mHeight - iconSize;
        icon.layout(x, y, x + iconSize, y + iconSize);

        titleText.setAlignment(2);
        titleText.layout(0, 0, mWidth, mHeight - iconSize - gap);
    }

    /**
     * Put icon at top, text on bottom
     */
    private void layoutIconBottom() {
        int x = (mWidth - iconSize) / 2;
        // Centres the icon and text block vertically, e.g. a 120 px panel with a 60 px icon, 18 px
        // text and no gap puts the icon at y = 21.
        int y = (mHeight - iconSize - gap - textSize) / 2;
        icon.layout(x, y, x + iconSize, y + iconSize);

        y = icon.mY + icon.getHeight() + gap;
        titleText.setAlignment(2);
        titleText.layout(0, y, mWidth, mHeight);
    }

    /**
     * Set the click listener for the icon.
     * 
     * @param l The listener to set.
     */
    public void setClickListener(ComponentClickListener l) {
        clickListener = l;
    }

    /**
     * Return the icon component.
     * 
     * @return The icon component.
     */
    public DrawableButton getIconComponent() {
        return icon;
    }

    private boolean touchEnabled = true;

    /**
     * Turn on or off the click listener.
     * 
     * @param enabled
     *            True to enable the listener, otherwise not.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        icon.setActive(enabled);
        titleText.setOpaque(enabled);
    }

    /**
     * Turn off the text.
     * 
     * @param enabled True to turn text off, otherwise not.
     */
    public void setTextEnabled(boolean enabled) {
        titleText.setHideText(enabled);
        needsRedraw = true;
    }

    @Override
    protected boolean animate() {
        // Reports one extra frame after each change, then goes idle until the next change.
        boolean ret = false;

        if (needsRedraw) {
            needsRedraw = false;
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // When disabled, the panel does not pass touches to its children either.
        if (!touchEnabled) {
            return false;
        }

        boolean handled = super.onTouch(event);
        gestureDetector.onTouchEvent(event);
        // A click fires only if the finger lifts inside the panel and no fling, long press or
        // scroll past the slop happened since the down event.
        if (event.getAction() == MotionEvent.ACTION_UP
                && XYInRange((int) event.getX(), (int) event.getY()) && clickListener != null
                && !gestureTriggered) {
            clickListener.onClick(icon);
            return true;
        }

        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new press resets gesture state so an earlier fling does not block this click.
        gestureTriggered = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        gestureTriggered = true;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        gestureTriggered = true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        int xDistance = (int) Math.abs(e2.getX() - e1.getX());
        int yDistance = (int) Math.abs(e2.getY() - e1.getY());
        // Movement is measured from the down point, not per step, so small jitter under scrollSlop
        // still counts as a tap.
        if (xDistance > scrollSlop || yDistance > scrollSlop) {
            gestureTriggered = true;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private Drawable normalBackground = null;

    private Drawable pressedBackground = null;

    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        if (mIsPressed) {
            if (pressedBackground != null) {
                pressedBackground.draw(canvas);
            }
        } else {
            if (normalBackground != null) {
                normalBackground.draw(canvas);
            }
        }
        super.drawCurrentFrame(canvas);
    }

    /**
     * Set if the text is active, the text may be highlighted if active.
     * 
     * @param active True to set the text active, otherwise not.
     */
    public void setTextActive(boolean active) {
        if (titleText != null) {
            titleText.setPressedHighlight(active);
        }
    }

    @Override
    protected synchronized void onHide() {
        super.onHide();
        // Clears the pressed state so a panel hidden mid-touch does not reappear looking pressed.
        setIsPressed(false);
    }
}
