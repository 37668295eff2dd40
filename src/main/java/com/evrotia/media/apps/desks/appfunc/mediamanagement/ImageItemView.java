/*
 * Draws one image entry in the media grid: a nine-patch shadow frame, the thumbnail inside its
 * padding, a check badge over the top-right corner and an optional label below. The constructor
 * runs a fixed chain in which each step reads fields the previous one set: load the drawables,
 * size the frame from the shadow padding, place the frame, thumbnail and badge rectangles, place
 * the label, then build the focus rectangle. Thumbnails are requested when the item is shown and
 * cancelled when it is hidden, keyed by an image prefix and the file's thumbnail id.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.device.DeviceInfo;
import com.evrotia.media.apps.appicon.FolderIconComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

public class ImageItemView extends MediaItemView {
	/**
	 * Outer frame size, set in layoutItems: thumbnail size plus the shadow's nine-patch padding on
	 * each side.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Shadow top padding, kept so createIconView can place the thumbnail below the frame's top
	 * edge.
	 */
	private int iconTopPadding = 0;

	public ImageItemView(Activity activity, int groupId, int x, int y, int width, int height,
			String uri, boolean editable) {
		super(activity, groupId, x, y, width, height, null, null, null, null, uri, editable);
		// Order matters: layoutItems reads the shadow padding that initLayout loads,
		// createIconView needs the sizes and origin from layoutItems, and the focus rectangle is
		// built around the bounds that createIconView sets.
		initLayout();
		layoutItems();
		createIconView();
		createLabelView();
		computeFocusRect();
		// The label is always created so its position stays current, but it is attached as a child
		// only when labels are shown.
		if (mShowLabel && mLabelView != null) {
			addComponent(mLabelView);
			mLabelView.setDrawingCacheEnabled(true);
		}
	}

	@Override
	protected void initLayout() {
		// Each drawable is loaded only while its field is still null. An OutOfMemoryError is
		// swallowed and leaves the remaining fields null; the draw and layout code checks each one
		// for null, and a missing shadow gives zero padding.
		try {
			Context context = MediaManagementAdmin.sMediaManager.getContext();
			if (selectedDrawable == null) {
				selectedDrawable = context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_selected);
			}
			if (unselectedDrawable == null) {
				unselectedDrawable = context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_no_selected);
			}
			if (shadowDrawable == null) {
				shadowDrawable = (NinePatchDrawable) context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_pic_bg);
			}
			if (defaultBitmap == null) {
				BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_image_default);
				if (drawable != null) {
					defaultBitmap = drawable.getBitmap();
				}
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		super.drawCurrentFrame(canvas);
		// Paint order is shadow frame, then the thumbnail over it, then the check badge, then the
		// label child. The shadow takes the item's current alpha on every frame, so it fades with
		// the rest of the item.
		if (shadowDrawable != null) {
			shadowDrawable.setAlpha(mAlpha);
			shadowDrawable.draw(canvas);
		}
		drawThumbnail(canvas);
		drawSelection(canvas);
		drawAllChildComponents(canvas);
	}

	@Override
	protected void layoutItems() {
		mIconHeight = mDensityHelper.getPixelSize(R.dimen.media_management_image_icon_height);
		mIconWidth = mDensityHelper.getPixelSize(R.dimen.media_management_image_icon_width);

		if (DeviceInfo.isM9()) {
			mIconHeight = mDensityHelper.getPixelSize(R.dimen.media_management_image_icon_height_m9);
			mIconWidth = mDensityHelper.getPixelSize(R.dimen.media_management_image_icon_width_m9);
		}
		// The padding stays all zero when the shadow failed to load, so the frame then equals the
		// thumbnail size. Example: 4 px padding on every side and a 100x80 thumbnail give a 108x88
		// frame.
		Rect rect = new Rect();
		if (shadowDrawable != null) {
			shadowDrawable.getPadding(rect);
		}
		iconTopPadding = rect.top;
		itemWidth = rect.left + mIconWidth + rect.right;
		itemHeight = rect.top + mIconHeight + rect.bottom;

		// itemIndex holds the check badge's side length in pixels; createIconView places the badge
		// from it.
		itemIndex = mDensityHelper.getPixelSize(R.dimen.media_management_check_icon_size);
		mTextGap = mDensityHelper.getPixelSize(R.dimen.media_management_image_icon_text_dst);

		if (mShowLabel) {
			loadFontSize();
		} else {
			mTextSize = 0;
		}

		final int labelOffset = mDensityHelper
				.getPixelSize(R.dimen.media_management_icon_text_offset);
		// One text line plus the offset, or two lines when two-line text is on; with labels off
		// mTextSize is 0, so only the offset remains.
		mLabelHeight = mTextSize + labelOffset;
		if (mTwoLineText) {
			mLabelHeight = 2 * mTextSize + labelOffset;
		}

		// The frame is centred in the cell without reserving room for the label. A frame larger
		// than the cell is pinned to the top-left instead of getting a negative origin. Example: a
		// 120 px wide cell and a 108 px frame give mIconLeft 6.
		mIconTop = (mHeight - itemHeight) / 2;
		mIconLeft = (mWidth - itemWidth) / 2;

		if (mIconTop < 0) {
			mIconTop = 0;
		}
		if (mIconLeft < 0) {
			mIconLeft = 0;
		}
	}

	@Override
	protected void createIconView() {
		int left = mIconLeft;
		// The frame is pushed down by two fifths of the badge size, so the badge, which starts
		// that far above the frame, still begins at mIconTop. Example: itemIndex 20 moves the
		// frame down 8 px.
		int top = mIconTop + itemIndex * 2 / 5;
		bounds.set(left, top, left + itemWidth, top + itemHeight);

		Rect padding = new Rect();
		if (shadowDrawable != null) {
			shadowDrawable.setBounds(bounds);
			shadowDrawable.getPadding(padding);
		}
		// The thumbnail is centred horizontally in the frame and starts just below the shadow's
		// top padding.
		int offsetX = (itemWidth - mIconWidth) / 2;
		left = bounds.left + offsetX;
		top = bounds.top + iconTopPadding;
		thumbnailRect.set(left, top, left + mIconWidth, top + mIconHeight);

		// The badge square straddles the top-right corner. With itemIndex 20 it starts 16 px left
		// of the frame's right edge, so it sticks out 4 px past that edge, and it starts 8 px
		// above the frame's top.
		left = bounds.right - itemIndex * 4 / 5;
		top = bounds.top - itemIndex * 2 / 5;
		rect.set(left, top, left + itemIndex, top + itemIndex);

		// Both badge states get the same square, so switching state does not move the badge.
		if (unselectedDrawable != null) {
			unselectedDrawable.setBounds(rect);
		}
		if (selectedDrawable != null) {
			selectedDrawable.setBounds(rect);
		}
	}

	@Override
	protected void computeFocusRect() {
		mFocusPaint = new Paint();
		mFocusPaint.setStyle(Paint.Style.FILL);
		mFocusPaint.setAntiAlias(true);

		// The focus area grows the frame by the locate offset on every side and covers only the
		// frame, not the label.
		final int padding = mDensityHelper.getPixelSize(R.dimen.media_management_locate_item_bg_offset);
		final int left = bounds.left - padding;
		final int top = bounds.top - padding;
		final int right = bounds.right + padding;
		final int bottom = bounds.bottom + padding;
		// An existing RectF is reused on later layouts rather than allocated again.
		if (mFocusRect == null) {
			mFocusRect = new RectF(left, top, right, bottom);
		} else {
			mFocusRect.set(left, top, right, bottom);
		}
	}

	@Override
	protected void createLabelView() {
		int left = 0;
		// The label spans the full cell width and sits one text gap below the frame bottom, so it
		// also moves down by the badge offset applied in createIconView.
		int top = bounds.bottom + mTextGap;
		int width = mWidth;
		// The first call builds the label; later calls only move, resize and restyle it, so it
		// stays the same child component.
		if (mLabelView == null) {
			mLabelView = new FolderIconComponent(mActivity, mGroupId, left, top, width, mLabelHeight,
					mTextSize, mLabelText, mTwoLineText);
		} else {
			mLabelView.setXY(left, top);
			mLabelView.setSize(width, mLabelHeight);
			mLabelView.setLabelTextSize(mTextSize);
			mLabelView.setTwoLineText(mTwoLineText);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// The thumbnail key is the image prefix plus the file's thumbnail id; onHide cancels with
		// the same pair.
		loadThumbnail("image_", fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}

	@Override
	public void onHide() {
		super.onHide();
		cancelThumbnail("image_", fileInfo.thumbnailId);
	}

	@Override
	public void pauseThumbnailLoading() {
		super.pauseThumbnailLoading();
		// After the base pause step, the same thumbnail request as in onShow is issued again.
		loadThumbnail("image_", fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}

	public int getFrameCenterX() {
		// Horizontal centre of the frame, since bounds.left equals mIconLeft.
		return mIconLeft + bounds.width() / 2;
	}

	public int getFrameCenterY() {
		// Adds the same two-fifths badge offset that createIconView applied, so this is the
		// vertical centre of bounds.
		return mIconTop + itemIndex * 2 / 5 + bounds.height() / 2;
	}
}
