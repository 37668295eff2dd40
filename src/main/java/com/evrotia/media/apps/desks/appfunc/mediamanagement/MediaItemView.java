/*
 * Abstract grid item for one media file or category. It builds its label from the title and file
 * count, trims a category title until the label fits, mirrors its selected state into the
 * FileInfo, and treats a tap as either a selection toggle or an event for the attached panel.
 * Thumbnails come from ThumbnailManager, either at once or later through onBCChange. They are held
 * strongly while the item is shown and through a SoftReference when it is hidden or paused, and
 * drawing falls back to defaultBitmap. invalidate only raises a flag that the next animate call
 * consumes.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.go.media.util.graphics.BitmapDrawer;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaBroadCaster;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XMotion;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.AppIconPanel;
import com.evrotia.media.apps.appicon.FolderIconComponent;
import com.evrotia.media.apps.desks.appfunc.animation.AnimateItem;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;

import java.lang.ref.SoftReference;
import java.util.List;

/*
 * 多媒体管理中所有页面展示的每个item
 */
public abstract class MediaItemView extends AppIconPanel implements
		MediaBroadCaster.MediaBroadCasterObserver, ICleanable, Selectable {
	protected boolean selected = false;
	protected FileInfo fileInfo = null;
	/**
	 * Soft copy of the thumbnail, used while the item is not shown so the bitmap can be reclaimed;
	 * the loading paths set at most one of thumbnailRef and thumbnailBitmap.
	 */
	protected SoftReference thumbnailRef = null;
	protected Bitmap thumbnailBitmap = null;
	protected Drawable selectedDrawable = null;  
	protected Drawable unselectedDrawable = null;
	protected NinePatchDrawable shadowDrawable = null;
	protected Rect bounds = new Rect();
	protected Rect thumbnailRect = new Rect();
	/**
	 * Shared by every instance: the position in a category's file list of the file that supplies
	 * the category's thumbnail, clamped to the last file.
	 */
	public static int thumbnailIndex = 0;
	protected String title;
	protected int fileCount;
	protected IAnimateListener animListener;
	protected boolean isShown;
	protected boolean isPaused;
	/**
	 * Set by invalidate and cleared by the next animate call.
	 */
	private boolean needsRedraw = false;
	protected Paint paint = null;
	/**
	 * Used only for thumbnails, so FadeAnimListener can fade a thumbnail without touching the
	 * default bitmap, which is drawn with paint.
	 */
	protected Paint bitmapPaint = null;
	
	protected int itemIndex;
	protected Rect rect = new Rect();
	protected Bitmap defaultBitmap = null;
	
	public MediaItemView(Activity activity, int mId, int mX,
            int mY, int mWidth, int mHeight,
            BitmapDrawable mIconBitmap, BitmapDrawable mShadowBitmap,
            BitmapDrawable mReflectionBitmap, BitmapDrawable mFocusBitmap,
            String labelText, boolean twoLineText) {
		super(activity, mId, mX, mY, mWidth, mHeight, null, null, null,
				null, labelText, twoLineText);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		initAnimListener();
	}
	
	public MediaItemView(Activity activity, int mId, int mX, int mY, int mWidth,
			int mHeight, BitmapDrawable mIconBitmap,
			BitmapDrawable mShadowBitmap, BitmapDrawable mReflectionBitmap,
			BitmapDrawable mFocusBitmap, String title, int fileCount, boolean twoLineText) {
		// Passes a null label because the text is formatted from title and fileCount, which are
		// only known here.
		this(activity, mId, mX, mY, mWidth, mHeight, null, null, null,
				null, null, twoLineText);
		
		String labelText = MediaPanelManager.formatTitle(title, fileCount);
		this.title = title;
		this.fileCount = fileCount;
		
		setLabelText(labelText);
	}
	
	@Override
	protected void createLabelView() {
        int left = 0;
        // The label sits below the icon, with mTextGap between them.
        int top = mIconTop + mIconHeight + mTextGap;

        final int width = mWidth;

        if (mLabelView == null) {
            mLabelView = new FolderIconComponent(mActivity, mGroupId,left, top, width,
            		mLabelHeight, mTextSize, mLabelText, mTwoLineText);

        } else {
        	mLabelView.setXY(left, top);
        	mLabelView.setSize(width,mLabelHeight);
        	mLabelView.setLabelTextSize(mTextSize);
        	mLabelView.setTwoLineText(mTwoLineText);
        	mLabelView.setLabelText(mLabelText);
        }
        
        // Only category labels are trimmed; file labels are left as set.
        if (fileInfo instanceof Category) {
        	shortenTitle();
        }
    }
	
	protected void shortenTitle() {
		if (title == null) return;
		
		// Trace for "Camera Roll" (11 characters): the last three characters are removed, giving
		// "Camera R". Characters are then removed from index 7 downward, and each time the text
		// plus "..." is retried through formatTitle, until the label fits or the text runs out. A
		// title under three characters makes delete throw; the exception is swallowed and the
		// negative index skips the loop.
		if (mLabelView.isTextOverflow()) {
			StringBuilder sb = new StringBuilder(title);
			int index = title.length();
			try{
				sb.delete(sb.length() - 3, sb.length());
			} catch(StringIndexOutOfBoundsException e) {
			}
			index -= 4;
			for(int i = index; i >= 0; i-- ) {
				sb.deleteCharAt(i);
				String label = MediaPanelManager.formatTitle(new StringBuilder(sb.toString()).append("...").toString(), fileCount);
				mLabelView.setLabelText(label);
				if (!mLabelView.isTextOverflow()) {
					break;
				}
			}
			
		}
	}
	
	private void initAnimListener() {
		// The same FadeAnimListener serves every thumbnail fade-in started from onBCChange.
		animListener = new FadeAnimListener(this);
	}

	@Override
	protected boolean handleClick(Object ev, int offsetX, Object addParam) {
		boolean customEventResult = false;
        
        if (ev != null) {
            // When ev is set, addParam must be an Integer holding the vertical offset, or the cast
            // throws.
            int offsetY = ((Integer) addParam).intValue();
            final MotionEvent m = (MotionEvent)ev;
            int touchOnceX = (int)m.getX();
            int touchOnceY = (int)m.getY();
            //点击item有效
            if (isHitIcon(touchOnceX, touchOnceY, offsetX, offsetY)) {
            	
            	// mDragging acts as selection mode: a hit toggles selection and notifies a
            	// SelectionChangeListener panel, otherwise a hit goes to an EventSink panel; a hit
            	// neither branch handles returns false.
            	if (mDragging) {
            		setItemSelected(!selected);
            		
            		if (mAttchPanel instanceof SelectionChangeListener) {
                		((SelectionChangeListener) mAttchPanel).onSelectionChanged(isSelected(), this);
            		}
            		customEventResult = true;
            	} else if (mAttchPanel instanceof EventSink) {
        			((EventSink) mAttchPanel).handleEvent(this);
        			
        			customEventResult = true;
        		}
            }
        } else if (!mDragging) {
        	// With no event, the click counts as handled only outside selection mode.
        	customEventResult = true;
        }
        
        return customEventResult;
	}
	
	@Override
	protected boolean isHitIcon(int touchOnceX, int touchOnceY, int offsetX, int offsetY) {
		int x = touchOnceX + offsetX;
    	int y = touchOnceY + offsetY;
		
    	// Strict comparisons exclude the edges: with absX 100 and mWidth 50, only x from 101 to
    	// 149 hits.
    	if (x > getAbsX() &&
    			x < getAbsX() + mWidth &&
    			y > getAbsY() && 
    			y < getAbsY() + mHeight) {
    		
    		return true;
    	}
    	return false;
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setItemSelected(boolean selected) {
		this.selected = selected;
		
		// The value is written through to fileInfo, and refreshInfo copies fileInfo.selected back,
		// so the selection is kept.
		if (fileInfo != null) {
			fileInfo.selected = selected;
		}
	}
	
	/**
	 * The panel tells each item whether the grid can scroll.
	 */
	public void setScrollable(boolean scrollable) {
		mEnabled = scrollable;
	}

	@Override
	public void setEnabledState(boolean enabled) {
		// The enabled flag drives mDragging, which handleClick and drawSelection treat as
		// selection mode.
		if (enabled != mDragging) {
			mDragging = enabled;
		}
	}

	public void setFileInfo(FileInfo fileInfo) {
		// A null fileInfo is ignored; the previous one is kept and nothing is refreshed.
		if (fileInfo != null) {
			this.fileInfo = fileInfo;
			
			refreshInfo();
		}
	}
	
	public void refreshInfo() {
		if (fileInfo != null) {
			// For a category, the thumbnail file is chosen and the label is rebuilt and trimmed in
			// createLabelView; a plain file shows just its fileName.
			if (fileInfo instanceof Category) {
				Category category = (Category) fileInfo;
				title = category.alias;
				fileCount = category.files.size();
				mLabelText = MediaPanelManager.formatTitle(title, fileCount);
				updateThumbnailId(category);
				createLabelView();
			} else {
				mLabelText = fileInfo.fileName;
			}
			
			// A category's label was set and shortened by createLabelView.
			if (mLabelView != null && !(fileInfo instanceof Category)) {
				mLabelView.setLabelText(mLabelText);
			}
			
			selected = fileInfo.selected;
		}
		
		// This runs even when fileInfo is null, so any held thumbnail is dropped and must be
		// loaded again.
		clearThumbnails();
	}
	
	public void updateThumbnailId(Category category) {
		if (!category.files.isEmpty()) {
			int index = thumbnailIndex;
			// For example, thumbnailIndex 3 with two files uses index 1; an empty category leaves
			// the thumbnail fields unchanged.
			if (index >= category.files.size()) {
				index = category.files.size() - 1;
			}

			fileInfo.thumbnailId = ((FileInfo) category.files.get(index)).dbId;
			fileInfo.thumbnailPath = ((FileInfo) category.files.get(index)).fullFilePath;
		}
	}
	
	public FileInfo getFileInfo() {
		return fileInfo;
	}

	@Override
	public void onBCChange(int what, int id, Object result, List list) {
		// fileInfo must be set. A what of 0 with a non-null result is a loaded bitmap; anything
		// else clears both thumbnail references.
		if (id == fileInfo.thumbnailId) {
			if (what == 0 && result != null) {
				if (isShown) {
					this.thumbnailRef = null;
					thumbnailBitmap = (Bitmap) result;
					// A visible item holds the bitmap strongly and fades it in from transparent.
					animateFade(0, 255, animListener, false);
				} else {
					this.thumbnailBitmap = null;
					this.thumbnailRef = new SoftReference((Bitmap) result);
					invalidate();
				}
			} else {
				this.thumbnailBitmap = null;
				this.thumbnailRef = null;
			}
		}
	}
	
	/**
	 * This item is passed to ThumbnailManager as the observer, so a bitmap may be returned now or
	 * arrive later in onBCChange; a bitmap returned while the item is neither shown nor paused is
	 * not kept.
	 */
	protected void loadThumbnail(String filepath, int type, String fileName) {
		Bitmap bitmap = ThumbnailManager.getInstance(mContext).getThumbnail(this, filepath, type, fileName);
		if (bitmap != null) {
			if (isShown) {
				this.thumbnailBitmap = bitmap;
				this.thumbnailRef = null;
			} else if (isPaused) {
				this.thumbnailBitmap = null;
				this.thumbnailRef = new SoftReference(bitmap);
			}
		} 
		
		invalidate();
	}
	
	protected void cancelThumbnail(String filepath, int type) {
		ThumbnailManager.getInstance(mContext).cancelLoadThumbnail(this, filepath, type);
		
		// The bitmap stays reachable only softly, so it can still be drawn but its memory can be
		// reclaimed.
		if (thumbnailBitmap != null) {
			thumbnailRef = new SoftReference(thumbnailBitmap);
			thumbnailBitmap = null;
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		isShown = true;
		isPaused = false;
	}
	
	@Override
	public void onHide() {
		super.onHide();
		isShown = false;
		isPaused = false;
	}
	
	/**
	 * Unlike onHide, this keeps loads that finish while paused, through a SoftReference.
	 */
	public void pauseThumbnailLoading() {
		isShown = false;
		isPaused = true;
	}
	
	@Override
	protected boolean animate() {
		boolean needsAnimation = false;
		
		// One pending invalidate yields one extra frame; after that, frames depend on
		// super.animate.
		if (needsRedraw) {
			needsRedraw = false;
			needsAnimation = true;
		}
		needsAnimation |= super.animate();
		
		return needsAnimation;
	}
	
	@Override
	public void invalidate() {
		// This does not call the superclass; the redraw happens on the next animate call.
		needsRedraw = true;
	}
	
	protected void drawThumbnail(Canvas canvas) {
		canvas.save();
		canvas.clipRect(thumbnailRect);
		
		// Fallback order is the strong bitmap, then the soft one if it has not been collected,
		// then defaultBitmap; the clip keeps all three inside thumbnailRect.
		if (thumbnailBitmap != null) {
			BitmapDrawer.drawBitmap(canvas, thumbnailBitmap, thumbnailRect.left, thumbnailRect.top, thumbnailRect.right, thumbnailRect.bottom, bitmapPaint);
		} else if (thumbnailRef != null) {
			Bitmap bitmap = (Bitmap) thumbnailRef.get();
			if (bitmap != null) {
				BitmapDrawer.drawBitmap(canvas, bitmap, thumbnailRect.left, thumbnailRect.top, thumbnailRect.right, thumbnailRect.bottom, bitmapPaint);
			} else {
				drawDefault(canvas);
			}
		} else {
			drawDefault(canvas);
		}
		
		canvas.restore();
	}
	
	protected void drawDefault(Canvas canvas) {
		if (defaultBitmap != null) {
			// Drawn with paint rather than bitmapPaint, so thumbnail fades leave it alone.
			BitmapDrawer.drawBitmap(canvas, defaultBitmap, thumbnailRect.left, thumbnailRect.top, thumbnailRect.right, thumbnailRect.bottom, paint);
		}
	}
	
	protected void drawSelection(Canvas canvas) {
		// Markers are drawn only in selection mode, using the item's current mAlpha.
		if (mDragging) {
			if (isSelected()) {
				if (selectedDrawable != null) {
					selectedDrawable.setAlpha(mAlpha);
					selectedDrawable.draw(canvas);
				}
			} else if (unselectedDrawable != null) {
				unselectedDrawable.setAlpha(mAlpha);
				unselectedDrawable.draw(canvas);
			}
		}
	}
	
	@Override
	public void setItemAlpha(int alpha) {
		super.setItemAlpha(alpha);
		
		// Both paints follow the item alpha, so an alpha change also overrides any partial
		// thumbnail fade.
		paint.setAlpha(alpha);
		bitmapPaint.setAlpha(alpha);
	}
	
	public AnimateItem animateAlpha(int startAlpha, int endAlpha, IAnimateListener listener, boolean now) {
		// Only startAlpha is clamped to 0 to 255; endAlpha is used as given.
		if (startAlpha < 0) {
			startAlpha = 0;
		} else if (startAlpha > 255) {
			startAlpha = 255;
		} 
		alphaAnimator = new XALinear(1, XALinear.XALINEAR_ECSPEED,
				startAlpha, 0, endAlpha, 0, 10, 1, 1);
		
        int newAlpha = startAlpha;
        // The start alpha is applied before the first progress callback, and ChainedAnimListener
        // then interpolates toward endAlpha.
        setItemAlpha(newAlpha);
        
        IAnimateListener currentListener = new ChainedAnimListener(this, listener, endAlpha, startAlpha);
        AnimateItem animateItem = new AnimateItem(0, this, alphaAnimator, currentListener);
        // With now set, the caller must start the returned item, as refreshItems does through
        // startAnimations.
        if (!now) {
        	mAnimManager.startAnimation(animateItem, null);
        } 
        
        return animateItem;
	}
	
	/**
	 * Sets no alpha itself; the listener must apply it, as FadeAnimListener does on bitmapPaint.
	 */
	protected AnimateItem animateFade(int startAlpha, int endAlpha, IAnimateListener listener, boolean now) {
		if (startAlpha < 0) {
			startAlpha = 0;
		} else if (startAlpha > 255) {
			startAlpha = 255;
		} 
		fadeAnimator = new XALinear(1, XALinear.XALINEAR_ECSPEED,
				startAlpha, 0, endAlpha, 0, 10, 1, 1);
        
        AnimateItem animateItem = new AnimateItem(0, this, fadeAnimator, listener);
        if (!now) {
        	mAnimManager.startAnimation(animateItem, null);
        } 
        
        return animateItem;
	}
	
	public int getCenterX() {
		// Absolute centre of the thumbnail area, not of the whole item.
		return thumbnailRect.centerX() + getAbsX();
	}
	
	public int getCenterY() {
		return thumbnailRect.centerY() + getAbsY();
	}
	
	private XMotion moveAnimator;
	private XMotion fadeAnimator;
	private XMotion alphaAnimator;
	public void stopAnimations() {
		if (moveAnimator != null && !moveAnimator.isFinished()) {
			moveAnimator.stop();
			mAnimManager.stopAnimation(this, moveAnimator);
			mX = moveAnimator.GetEndX();
            mY = moveAnimator.GetEndY();
            moveAnimator = null;
		}
		
		// An unfinished alpha animation is stopped, removed from mAnimManager, and its end X value
		// applied at once.
		if (alphaAnimator != null && !alphaAnimator.isFinished()) {
			alphaAnimator.stop();
			mAnimManager.stopAnimation(this, alphaAnimator);
			setItemAlpha(alphaAnimator.GetEndX());
			alphaAnimator = null;
		}
	}
	
	@Override
	public void relayout(int left, int top, int width, int height) {
		// createLabelView must run before setTextColor, because it creates mLabelView when there
		// is none.
		mX = left;
		mY = top;
		initLayout();
		setSize(width, height);
		
		layoutItems();
        
        createIconView();
        createLabelView();
        
        computeFocusRect();
        
        updateTitleColor();
        mLabelView.setTextColor(sTextColor);
	}
	
	private void updateTitleColor() {
		// The colour is read again from the UI manager on every relayout.
		sTextColor = MediaManagementAdmin.sMediaUIManager.getTitleColor();
	}
	
	protected abstract void initLayout();
	
	@Override
	public void cleanup() {
		// Drops all bitmaps and ends any running alpha animation at its end value.
		defaultBitmap = null;
		thumbnailRef = null;
		thumbnailBitmap = null;
		
		stopAnimations();
	}
	
	public void clearThumbnails() {
		thumbnailRef = null;
		thumbnailBitmap = null;
	}
}
