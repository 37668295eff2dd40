/*
 * Vertically scrolling list built on XPanel: it asks the item factory for the row count and builds
 * XComponent rows only for the rows that fit the viewport, each laid out at rowHeight * index in
 * content coordinates. A FlingScroller moves the offset through scrollBy, which recomputes the
 * visible range and rebuilds the rows, handing off-screen components back to createComponent for
 * reuse. Drawing clips to the content area and translates by the scroll offset. Touch input either
 * presses a row or drags the list, depending on the direction of the first movement past a
 * threshold. setItemFactory must be called before layout, because layout and the range calculation
 * read the factory.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.scroll.FlingHost;
import com.go.media.util.scroll.FlingScroller;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.PageIndicator;
import com.evrotia.media.apps.desks.appfunc.callbacks.BaseComponentFactory;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Implements a list panel, the item component is created through a ComponentFactory.
 * 
 * 
 */
public class ListPanel extends XPanel implements FlingHost, ICleanable {

    /**
     * Context related to the panel.
     */
    protected Activity activity = null;

    /**
     * Height of a single row.
     */
    protected int rowHeight = 80;
    /**
     * X offset of all components.
     */
    private int scrollX = 0;

    /**
     * Y offset of all components.
     */
    private int scrollY = 0;

    /**
     * The pressed component.
     */
    private XComponent pressedComponent = null;

    /**
     * Set by invalidate and markDirty, and consumed by animate to request one more frame.
     */
    private boolean needsRedraw = false;

    /**
     * True while touch moves are forwarded to the scroller. It is set by a down that interrupts a
     * fling or by the first qualifying vertical move, and cleared on up or cancel.
     */
    private boolean dragging = false;

    /**
     * Last y recorded on down or move; handleTouchMove treats 0 as having no previous value.
     */
    private int lastTouchY = 0;

    /**
     * Used for judging if a drag is vertical or horizontal.
     */
    private float downY = 0;

    /**
     * Paired with downY; both are panel-relative positions of the last down.
     */
    private float downX = 0;

    /**
     * Set once a move passes dragThreshold on either axis, and reset on up or cancel. Until then,
     * moves neither scroll the list nor cancel the pressed row.
     */
    private boolean directionDecided = false;

    /**
     * Direction chosen for the current gesture; it keeps its previous value when neither ratio
     * test in onTouch succeeds.
     */
    private boolean scrollVertical = true;

    private NinePatchDrawable backgroundPatch = null;

    private Rect backgroundBounds = new Rect();

    /**
     * The padding rect of the content.
     */
    protected Rect contentPadding = new Rect();

    /**
     * The height of the content. In most case, contentHeight = rowHeight * count.
     */
    protected int contentHeight;

    /**
     * Whether the scrollbar is shown.
     */
    private boolean showScrollbar = false;

    /**
     * Created lazily by updateScrollbar the first time the content is tall enough to need it.
     */
    private PageIndicator scrollbar = null;

    /**
     * The drawable of the scrollbar indicator.
     */
    private Drawable indicatorDrawable = null;

    /**
     * Design-pixel width, converted once by applyScale, as are the margin and inset fields.
     */
    private int scrollbarWidth = 19;

    private int scrollbarMargin = 0;

    /**
     * The item factory to create XComponent for each item from the data source.
     */
    protected BaseComponentFactory itemFactory = null;

    /**
     * Item 0 as seen at the last layout; when a different object appears there, a scrollable list
     * snaps back to the top.
     */
    private Object firstItem = null;

    /**
     * Taken from DisplayHelper.getCurrent, so getInstance must have run before a panel is
     * constructed; applyScale dereferences it.
     */
    private DisplayHelper screen = null;

    /**
     * The clip region.
     */
    private RectF clipBounds = new RectF();

    /**
     * The inset at bottom of the clip region.
     */
    private int bottomInset = 10;

    /**
     * The threshold before a drag is triggered.
     */
    private int dragThreshold = 12;

    /**
     * The first visible row, zero based.
     */
    private int firstVisibleRow = 0;

    /**
     * The last visible row.
     */
    private int lastVisibleRow = 0;

    /**
     * Old components to be re-used.
     */
    private Stack recycledComponents = new Stack();

    /**
     * Scratch list that lets out-of-range rows be removed after mStoreComponent has been iterated,
     * not during the iteration.
     */
    private ArrayList removedComponents = new ArrayList(1);

    /**
     * False when the down stopped a running fling, so that down presses no row.
     */
    private boolean allowTouch = true;

    /**
     * True only when contentHeight exceeds the panel height; it gates dragging, releasing to the
     * scroller and advance.
     */
    private boolean scrollable = true;

    protected FlingScroller scroller = null;

    /**
     * Constructor.
     * 
     * @param activity The parent activity.
     * @param id The component id.
     * @param x Left position.
     * @param y Top position.
     * @param w Width.
     * @param h Height.
     */
    public ListPanel(Activity activity, int id, int x, int y, int w, int h) {
        super(id, x, y, w, h);

        // There is no layout manager: rows are positioned by explicit layout calls in layout and
        // rebuildItems.
        setLayout(null);

        this.activity = activity;
        // Must run before applyScale, which dereferences screen.
        screen = DisplayHelper.getCurrent();

        indicatorDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
                .getDrawable(R.drawable.appfunc_search_list_indicator);
        scroller = new FlingScroller(this.activity, this);
        scroller.setOrientation(LinearLayout.VERTICAL);

        // Runs once; a second call would scale the already-scaled fields again.
        applyScale();
    }

    private void applyScale() {
        scrollbarWidth = screen.scaleToScreen(scrollbarWidth);
        // The dimension resource is read in pixels and then scaled again by the short side: a
        // 60-pixel resource on a 720-pixel short side gives a 90-pixel row.
        rowHeight = screen.getPixelSize(R.dimen.media_management_list_view_row_height);
        rowHeight = screen.scaleToScreen(rowHeight);
        bottomInset = screen.scaleToScreen(bottomInset);
        scrollbarMargin = screen.scaleToScreen(scrollbarMargin);

        // Top padding is fixed at 8 design pixels, overriding any earlier value.
        mPaddingTop = screen.scaleToScreen(8);
        dragThreshold = screen.scaleToScreen(dragThreshold);
    }

    /**
     * Advances the scroller first, so this frame uses the latest offset. It then draws the
     * background unscrolled, the children clipped and shifted by the scroll offset, and finally
     * the scrollbar in panel coordinates, so the scrollbar does not move with the content.
     */
    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        scroller.computeScroll();
        if (backgroundPatch != null) {
            backgroundPatch.setBounds(backgroundBounds);
            backgroundPatch.draw(canvas);
        }
        canvas.save();
        // The content clip starts at the top edge rather than at the top padding, and stops
        // bottomInset above the bottom padding.
        canvas.clipRect(clipBounds);
        canvas.translate(scrollX, scrollY);
        super.drawCurrentFrame(canvas);
        canvas.restore();
        if (showScrollbar && scrollbar != null) {
            canvas.save();
            canvas.clipRect(contentPadding.left, contentPadding.top, mWidth - contentPadding.right,
                    mHeight - contentPadding.bottom - bottomInset);
            scrollbar.paintCurrentFrame(canvas, scrollbar.mX, scrollbar.mY);
            canvas.restore();
        }
    }

    /**
     * Set the layout of the panel, it also auto check zones and scroll.
     * 
     * @param left Left position.
     * @param top Top position.
     * @param right Right position.
     * @param bottom Bottom position.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Every layout drops all rows and rebuilds them for the current visible range, so any
        // state kept in row components is lost.
        super.layout(left, top, right, bottom);
        removeAllComponent();

        // The panel padding is the default content padding; a background nine-patch's own padding
        // replaces it below.
        contentPadding.set(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        if (backgroundPatch != null) {
            backgroundPatch.setBounds(backgroundBounds);
            backgroundPatch.getPadding(contentPadding);
        }
        clipBounds.set(contentPadding.left, 0, mWidth - contentPadding.right, mHeight
                - contentPadding.bottom - bottomInset);

        // Must precede the row loop. It uses the current scrollY, so a relayout while scrolled
        // builds the rows that are on screen, not the first rows.
        updateVisibleRange();
        int count = itemFactory.getCount();
        this.contentHeight = rowHeight * count;

        if (count > 0) {
            // Builds rows from first to last inclusive. With count 0, updateVisibleRange leaves
            // both at 0, which is why the count guard is needed.
            for (int i = firstVisibleRow; i < lastVisibleRow + 1; i++) {
                XComponent item = itemFactory.createComponent(i, 0, 0, 0, 0, null, this);
                if (item != null) {
                    // Rows sit in content coordinates; the scroll offset is applied by the canvas
                    // translation when drawing and removed from touch positions in onTouch.
                    item.layout(contentPadding.left, rowHeight * i, mWidth - contentPadding.right,
                            rowHeight * (i + 1));
                    addComponent(item);
                }
            }
        }

        // The scrollbar appears only when the content exceeds the padded height by more than one
        // row. With a 600-pixel panel, no padding and 80-pixel rows, 9 rows (720) show it and 8
        // rows (640) do not.
        if (contentHeight > (mHeight - contentPadding.top - contentPadding.bottom + rowHeight)) {
            showScrollbar = true;
        } else {
            showScrollbar = false;
        }

        if (showScrollbar) {
            updateScrollbar();
        }

        // The smaller of content height and panel height, passed to the scroller together with the
        // full content height.
        int minExtra = contentHeight < mHeight ? contentHeight : mHeight;
        if (contentHeight > mHeight) {
            scrollable = true;
        } else {
            scrollable = false;
        }

        scroller.setBounds(mWidth, minExtra, mWidth, contentHeight);
        scroller.setPadding(mPaddingTop, mPaddingBottom);
        // Snaps to the top when the list cannot scroll, when a different item 0 signals new data,
        // or when the stored position lies beyond contentHeight - mHeight. Otherwise the position
        // is kept. For example, after shrinking to 10 rows of 80 on a 600-pixel panel, the limit
        // is 200, so a position of 500 resets to 0.
        if (count > 0) {
            if (!scrollable) {
                scroller.snapScrollTo(0);
            } else if (firstItem != itemFactory.getItem(0)) {
                firstItem = itemFactory.getItem(0);
                scroller.snapScrollTo(0);
            } else if (Math.abs(scroller.getScrollPosition()) > Math.abs(contentHeight - mHeight)) {
                scroller.snapScrollTo(0);
            }
        } else {
            scroller.snapScrollTo(0);
        }
    }

    /**
     * Create the scrollbar if needed and update its position and state.
     */
    private void updateScrollbar() {
        if (scrollbar == null) {
            // Built once and reused; later calls only move it, resize it and refresh its state.
            scrollbar = new PageIndicator(1, 0, 0, 1, 1, activity);
        }

        // Set size and position at the scrollbar
        scrollbar.setXY(mWidth - contentPadding.right - scrollbarWidth - scrollbarMargin,
                contentPadding.top);
        scrollbar.setSize(scrollbarWidth, mHeight - contentPadding.bottom - contentPadding.top);

        int count = itemFactory.getCount();
        // Rows per page is the padded height divided by rowHeight, truncated: 600 / 80 gives 7.
        scrollbar.setIndicatorStateWithStep((byte) 1, count, 0,
                (mHeight - contentPadding.bottom - contentPadding.top) / rowHeight, rowHeight);

        scrollbar.setIndicatorDrawable(indicatorDrawable);
        // scrollY is negative when the content is scrolled down, so it is negated to give the
        // scrollbar a positive offset.
        scrollbar.setScrollOffset(-scrollY);
    }

    /**
     * Converts each event to panel-relative coordinates, and then to content coordinates by
     * undoing the scroll offset, so hit tests compare directly against the rows' layout positions.
     * The same MotionEvent object has its action and location rewritten as it is passed along.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        int action = event.getAction();
        float absX = event.getX();
        float absY = event.getY();

        float relativeX = absX - getAbsX();
        float relativeY = absY - getAbsY();

        // For example, a touch 100 pixels below the panel top while scrollY is -160 maps to
        // content y 260, which lies in row 3 for 80-pixel rows.
        float buildX = relativeX + (-scrollX);
        float buildY = relativeY + (-scrollY);

        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) relativeY;
            downX = relativeX;
            downY = relativeY;
            if (scrollable) {
                // A touch that stops a running fling starts a drag and presses no row; on an idle
                // list the row underneath can be pressed.
                if (scroller.isAnimating()) {
                    dragging = true;
                    allowTouch = false;
                    scroller.handleTouch(event, MotionEvent.ACTION_DOWN);
                } else {
                    allowTouch = true;
                }
            } else {
                allowTouch = true;
            }
            if (pressedComponent != null) {
                pressedComponent = null;
            }
            MotionEvent ev = null;
            ev = event;
            ev.setAction(MotionEvent.ACTION_DOWN);
            int x = (int) buildX;
            int y = (int) buildY;
            ArrayList searchComponent = mDrawComponent;
            int count = searchComponent.size();
            // Searches from the last drawn child backwards, so the topmost component sees the down
            // first, in its own local coordinates. The first child that accepts the down becomes
            // pressedComponent. The strict comparisons exclude a row's edge pixels.
            for (int k = count - 1; k >= 0; k--) {
                XComponent component = (XComponent) searchComponent.get(k);
                if (x > component.mX && x < component.mX + component.getWidth()
                        && y > component.mY && y < component.mY + component.getHeight()
                        && allowTouch) {
                    event.setLocation(buildX - component.mX, buildY - component.mY);
                    if (component.onTouch(event)) {
                        pressedComponent = component;
                        return true;
                    }
                }
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float differY = downY - relativeY;
            float differX = downX - relativeX;
            differX = Math.abs(differX);
            differY = Math.abs(differY);
            // The direction is decided once per gesture, when either axis exceeds dragThreshold.
            if (!directionDecided && (differY > dragThreshold || differX > dragThreshold)) {
                directionDecided = true;
                // For example, dx 5 and dy 20 give 0.25, so the gesture is vertical, while dx 20
                // and dy 5 make it horizontal. dx 15 and dy 20 give 0.75 and 1.33, so the earlier
                // direction is kept. A purely horizontal move makes the first ratio Infinity, so
                // the second test selects horizontal.
                if (differX / differY < 0.6f) {
                    scrollVertical = true;
                } else if (differY / differX < 0.6f) {
                    scrollVertical = false;
                }
            }
            if (directionDecided) {
                if (scrollVertical) {
                    // Once a vertical drag wins, the pressed row receives a cancel, so it does not
                    // act on release.
                    if (pressedComponent != null) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        pressedComponent.onTouch(event);
                        pressedComponent = null;
                    }
                    // The action is restored because the same event object was just changed to
                    // ACTION_CANCEL for the row.
                    event.setAction(MotionEvent.ACTION_MOVE);
                    return handleTouchMove(event);
                } else {
                    if (pressedComponent != null) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        pressedComponent.onTouch(event);
                        pressedComponent = null;
                    }
                    // A horizontal gesture is left unhandled by this panel after the pressed row
                    // is cancelled.
                    return false;
                }
            }
        }
        boolean ret = true;
        boolean checkEvent = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL;
        if (checkEvent) {
            if (scrollable && dragging) {
                dragging = false;
                // Ends a drag by stopping the scroller and then passing it the up.
                scroller.stop();
                scroller.handleTouch(event, MotionEvent.ACTION_UP);
                markDirty();
            }
            if (directionDecided) {
                directionDecided = false;
                // The release of a horizontal gesture returns false without reaching any row,
                // since the row was already cancelled on the first horizontal move.
                if (!scrollVertical) {
                    return false;
                }
            }
        }
        // Events not claimed above go to the pressed row in its local coordinates, including moves
        // made before a direction is decided. With no pressed row, the location is set to
        // panel-relative and the event counts as handled.
        XComponent component = pressedComponent;
        if (component == null) {
            event.setLocation(relativeX, relativeY);
            ret = true;
        } else {
            // 若Action是ACTION_UP或ACTION_CANCEL,则把pressedComponent置空;
            if (checkEvent) {
                pressedComponent = null;
            }
            event.setLocation(buildX - component.mX, buildY - component.mY);
            ret = component.onTouch(event);
        }
        return ret;
    }

    /**
     * Only ACTION_MOVE is handled, and onTouch always sets that action before calling. The first
     * move whose y differs from the last starts a drag by stopping the scroller and sending it a
     * down; after that, each move goes to the scroller.
     */
    private boolean handleTouchMove(MotionEvent event) {
        boolean ret = true;
        int pointerY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollable) {
                    if (lastTouchY != pointerY && lastTouchY != 0 && !dragging) {
                        dragging = true;
                        scroller.stop();
                        scroller.handleTouch(event, MotionEvent.ACTION_DOWN);
                    }
                    if (dragging) {
                        scroller.handleTouch(event, MotionEvent.ACTION_MOVE);
                    }
                }
                // Updated even when the list cannot scroll, so the next comparison uses this move.
                lastTouchY = pointerY;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Returns true to request another frame. A pending redraw is consumed first. Otherwise the
     * scroller advances, and needsRedraw is read again afterwards, so anything the advance marks
     * dirty requests a frame.
     */
    @Override
    protected boolean animate() {
        boolean more = false;

        if (needsRedraw) {
            needsRedraw = false;
            more = true;
        } else {
            if (scrollable) {
                scroller.advance();
            }
            more = needsRedraw;
        }

        return more;
    }

    /**
     * Reports the offset as a positive distance scrolled, the negation of the stored translation;
     * getScrollY works the same way.
     */
    @Override
    public int getScrollX() {
        return -scrollX;
    }

    @Override
    public int getScrollY() {
        return -scrollY;
    }

    /**
     * Only flags a redraw; the frame happens when animate next runs.
     */
    @Override
    public void invalidate() {
        needsRedraw = true;
    }

    public void markDirty() {
        needsRedraw = true;
    }

    /**
     * A positive y moves the content up: scrollBy(0, 30) from 0 gives scrollY -30 and getScrollY
     * 30. Zero deltas do nothing, so rows are rebuilt only on a real change.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (x != 0 || y != 0) {
            scrollX -= x;
            scrollY -= y;

            // find out which item is currently visible
            updateVisibleRange();
            rebuildItems();
            markDirty();
        }
    }

    /**
     * Callback when the scroll position is changed.
     * 
     * @param x
     * @param y
     */
    @Override
    public void onScrolled(int currentPosition, int lastPosition) {
        // Uses the panel's own scrollY and ignores both position arguments.
        if (scrollbar != null && showScrollbar) {
            scrollbar.setScrollOffset(-scrollY);
        }
    }

    /**
     * The first row is the scrolled distance divided by rowHeight, clamped to 0 when scrolled
     * above the top. The row span is the panel height divided by rowHeight, rounded up, and both
     * ends are then clamped to the last row. For example, scrolled 250 with 80-pixel rows on a
     * 600-pixel panel gives first 3, span 7 + 1 = 8 and last 11, before clamping. With count 0,
     * both end at 0.
     */
    private void updateVisibleRange() {
        int offsetY = -scrollY;
        final int count = itemFactory.getCount();

        int firstRow = offsetY / rowHeight;
        if (firstRow <= 0) {
            firstVisibleRow = 0;
        } else {
            firstVisibleRow = firstRow;
        }

        int vCount = mHeight / rowHeight;
        int left = mHeight % rowHeight;
        if (left > 0) {
            vCount = vCount + 1;
        }
        lastVisibleRow = vCount + firstVisibleRow;

        if (firstVisibleRow > count - 1) {
            firstVisibleRow = count - 1 < 0 ? 0 : count - 1;
        }
        if (lastVisibleRow > count - 1) {
            lastVisibleRow = count - 1 < 0 ? 0 : count - 1;
        }
    }

    /**
     * With no child components yet, builds every visible row fresh. Otherwise it removes
     * components whose mId lies outside the range, keeps those inside, and fills each missing row,
     * passing a removed component as convertView. Rows are matched by mId, so the factory must
     * give each component its row index as its id.
     */
    private void rebuildItems() {
        final int count = itemFactory.getCount();

        recycledComponents.clear();
        removedComponents.clear();

        if (count > 0) {
            if (mStoreComponent == null || mStoreComponent.isEmpty()) {
                for (int i = firstVisibleRow; i <= lastVisibleRow; i++) {
                    XComponent item = itemFactory.createComponent(i, 0, 0, 0, 0, null, this);
                    if (item != null) {
                        item.layout(contentPadding.left, rowHeight * i,
                                mWidth - contentPadding.right, rowHeight * (i + 1));
                        addComponent(item);
                    }
                }
            } else {
                // Out-of-range components are collected first and removed in a second loop, so
                // mStoreComponent is not changed while being iterated.
                for (Iterator it = mStoreComponent.iterator(); it.hasNext();) {
                    XComponent c = (XComponent) it.next();
                    if (c != null) {
                        if (c.mId < firstVisibleRow || c.mId > lastVisibleRow) {
                            recycledComponents.push(c);
                            removedComponents.add(c);
                        }
                    }
                }
                for (int i = 0; i < removedComponents.size(); i++) {
                    XComponent c = (XComponent) (removedComponents.get(i));
                    if (c != null) {
                        removeComponent(c);
                    }
                }
                removedComponents.clear();
                for (int i = firstVisibleRow; i <= lastVisibleRow; i++) {
                    // A row that already has a component keeps it untouched.
                    if (isRowAdded(i)) {
                        continue;
                    }
                    XComponent recycledComponent = null;
                    // When more rows are missing than components were recycled, convertView is
                    // null and the factory builds a new component.
                    if (!recycledComponents.isEmpty()) {
                        try {
                            recycledComponent = (XComponent) recycledComponents.pop();
                        } catch (Exception e) {
                        }
                    }
                    XComponent item = itemFactory.createComponent(i, 0, 0, 0, 0,
                            recycledComponent, this);
                    if (item != null) {
                        item.layout(contentPadding.left, rowHeight * i,
                                mWidth - contentPadding.right, rowHeight * (i + 1));
                        addComponent(item);
                    }
                }
                // Leftover recycled components are discarded; they were already removed from the
                // panel.
                recycledComponents.clear();
            }
        }
    }

    /**
     * Check if the item is added
     * 
     * @param row index
     * @return added flag if it is added, otherwise return false.
     */
    private synchronized boolean isRowAdded(int row) {
        // A linear scan over all child components by mId, run once per visible row from
        // rebuildItems.
        boolean flag = false;
        if (mStoreComponent != null) {
            int length = mStoreComponent.size();
            for (int i = 0; i < length; i++) {
                XComponent com = (XComponent) mStoreComponent.get(i);
                if (com != null) {
                    if (com.mId == row) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Set the factory for creating XComponent for items in the panel.
     * 
     * @param factory ComponentFactory for this panel.
     */
    public void setItemFactory(BaseComponentFactory factory) {
        // Must be set before the first layout, scrollBy or onTouch that reaches
        // updateVisibleRange.
        this.itemFactory = factory;
    }

    /**
     * Removes every row and forgets item 0, so the next layout snaps a scrollable list to the top
     * unless item 0 is null.
     */
    @Override
    public void cleanup() {
        removeAllComponent();
        recycledComponents.clear();
        removedComponents.clear();
        firstItem = null;
    }

    @Override
    public FlingScroller getFlingScroller() {
        return scroller;
    }

    @Override
    public void setFlingScroller(FlingScroller scroller) {
        // The replacement gets its bounds and padding only at the next layout.
        this.scroller = scroller;
    }

    /**
     * Only a negative scroller position is snapped to 0 when the panel is hidden; a positive
     * position survives hiding.
     */
    @Override
    protected synchronized void onHide() {
        super.onHide();
        int scrollY = scroller.getScrollPosition();
        if (scrollY < 0) {
            scroller.snapScrollTo(0);
        }
    }
}
