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
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

/**
 * Grid cell for one image folder (a Category): a frame around the thumbnail of one of its images,
 * a selection check icon on the frame's top-right corner, and the label "name (count)" below.
 */
public class ImageFolderItem extends MediaItemView {
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int iconTopPadding = 0;

	public ImageFolderItem(Activity activity, int groupId, int x, int y, int width, int height,
			String label, boolean showLabel) {
		super(activity, groupId, x, y, width, height, null, null, null, null, label, showLabel);
		init();
	}

	public ImageFolderItem(Activity activity, int groupId, int x, int y, int width, int height,
			String title, int fileCount, boolean showLabel) {
		super(activity, groupId, x, y, width, height, null, null, null, null, title, fileCount,
				showLabel);
		init();
	}

	private void init() {
		// Same order as the image cell: the frame padding is needed by layoutItems, and the label
		// is placed below the frame bounds set by createIconView.
		initLayout();
		layoutItems();
		createIconView();
		createLabelView();
		computeFocusRect();
		// The label is a child only when it is shown; the drawing cache spares redrawing its text
		// each frame.
		if (mShowLabel && mLabelView != null) {
			addComponent(mLabelView);
			mLabelView.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * The cell's frame, default picture, icon height and width, the same for M9 devices, and the
	 * gap above the label.
	 */
	protected int[] getResourceIds() {
		return new int[] { R.drawable.appfunc_mediamanagement_pic_bg,
				R.drawable.appfunc_mediamanagement_image_default,
				R.dimen.media_management_image_folder_icon_height,
				R.dimen.media_management_image_folder_icon_width,
				R.dimen.media_management_image_folder_icon_height_m9,
				R.dimen.media_management_image_folder_icon_width_m9,
				R.dimen.media_management_image_icon_text_dst };
	}

	protected String getThumbnailPrefix() {
		return "image_";
	}

	@Override
	protected void initLayout() {
		// On OutOfMemoryError the drawables not yet loaded stay null; the shown code checks each
		// for null before use.
		try {
			Context context = MediaManagementAdmin.sMediaManager.getContext();
			// Each drawable is loaded only while still null, so calling initLayout again keeps
			// those already loaded.
			if (selectedDrawable == null) {
				selectedDrawable = context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_selected);
			}
			if (unselectedDrawable == null) {
				unselectedDrawable = context.getResources().getDrawable(
						R.drawable.appfunc_mediamanagement_no_selected);
			}
			if (shadowDrawable == null) {
				// The frame resource must be a nine-patch, because its padding sizes the cell in
				// layoutItems.
				shadowDrawable = (NinePatchDrawable) context.getResources().getDrawable(
						getResourceIds()[0]);
			}
			if (defaultBitmap == null) {
				BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(
						getResourceIds()[1]);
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
		// Drawing order is frame, thumbnail, check icon, then children, so the label lies on top.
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
		// Indices follow getResourceIds: 2 and 3 icon height and width, 4 and 5 their M9 values, 6
		// the label gap. Subclasses must keep this order.
		final int[] ids = getResourceIds();
		mIconHeight = mDensityHelper.getPixelSize(ids[2]);
		mIconWidth = mDensityHelper.getPixelSize(ids[3]);
		if (DeviceInfo.isM9()) {
			mIconHeight = mDensityHelper.getPixelSize(ids[4]);
			mIconWidth = mDensityHelper.getPixelSize(ids[5]);
		}
		Rect rect = new Rect();
		// Without a frame the padding stays 0, so the item is exactly the icon size.
		if (shadowDrawable != null) {
			shadowDrawable.getPadding(rect);
		}
		iconTopPadding = rect.top;
		itemWidth = rect.left + mIconWidth + rect.right;
		itemHeight = rect.top + mIconHeight + rect.bottom;

		// itemIndex holds the check icon's size in pixels, used by createIconView.
		itemIndex = mDensityHelper.getPixelSize(R.dimen.media_management_check_icon_size);
		mTextGap = mDensityHelper.getPixelSize(ids[6]);

		if (mShowLabel) {
			loadFontSize();
		} else {
			// With no label the text size is 0, but the label offset and gap still take space
			// below the frame.
			mTextSize = 0;
		}

		final int labelOffset = mDensityHelper
				.getPixelSize(R.dimen.media_management_icon_text_offset);
		mLabelHeight = mTextSize + labelOffset;
		if (mTwoLineText) {
			mLabelHeight = 2 * mTextSize + labelOffset;
		}

		// The frame, the gap and the label are centred together as one block, clamped at 0.
		mIconTop = (mHeight - mTextGap - mLabelHeight - itemHeight) / 2;
		// With a cell height of 200, a gap of 6, a label of 30 and an item height of 120, the
		// frame starts at (200 - 6 - 30 - 120) / 2 = 22.
		if (mIconTop < 0) {
			mIconTop = 0;
		}
		mIconLeft = (mWidth - itemWidth) / 2;
		if (mIconLeft < 0) {
			mIconLeft = 0;
		}
	}

	@Override
	protected void createIconView() {
		// With a check icon of 30, the frame moves 6 down and the icon starts 6 above it, back at
		// mIconTop, and reaches 6 past the frame's right edge.
		int left = mIconLeft;
		// The frame is pushed down by 1/5 of the check icon so the icon stays inside the cell.
		int top = mIconTop + itemIndex / 5;
		bounds.set(left, top, left + itemWidth, top + itemHeight);
		if (shadowDrawable != null) {
			shadowDrawable.setBounds(bounds);
		}
		// Centres the thumbnail across the frame; only the top padding is taken from the frame.
		left = bounds.left + (itemWidth - mIconWidth) / 2;
		top = bounds.top + iconTopPadding;
		thumbnailRect.set(left, top, left + mIconWidth, top + mIconHeight);

		// The check icon overlaps the frame's top-right corner.
		left = bounds.right - itemIndex * 4 / 5;
		top = bounds.top - itemIndex / 5;
		rect.set(left, top, left + itemIndex, top + itemIndex);
		if (unselectedDrawable != null) {
			unselectedDrawable.setBounds(rect);
		}
		if (selectedDrawable != null) {
			selectedDrawable.setBounds(rect);
		}
	}

	/** The image cell's label, placed under the frame instead of under the icon. */
	@Override
	protected void createLabelView() {
		super.createLabelView();
		// The label starts at x 0 and one gap below the frame's bottom edge.
		mLabelView.setXY(0, bounds.bottom + mTextGap);
	}

	@Override
	protected void computeFocusRect() {
		mFocusPaint = new Paint();
		mFocusPaint.setStyle(Paint.Style.FILL);
		mFocusPaint.setAntiAlias(true);

		final int padding = mDensityHelper
				.getPixelSize(R.dimen.media_management_locate_item_bg_offset);
		// The highlight covers the frame and the label.
		Rect rect = new Rect();
		// Reads the label's rect, so this must run after createLabelView, as init does.
		mLabelView.getRect(rect);
		final int left = rect.left;
		final int top = bounds.top - padding;
		final int right = rect.right;
		final int bottom = rect.bottom + padding;
		if (mFocusRect == null) {
			mFocusRect = new RectF(left, top, right, bottom);
		} else {
			mFocusRect.set(left, top, right, bottom);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// Thumbnails are keyed by prefix and id; onHide cancels under the same key.
		loadThumbnail(getThumbnailPrefix(), fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}

	@Override
	public void onHide() {
		super.onHide();
		// Cancels a load still pending for this cell once it leaves the screen.
		cancelThumbnail(getThumbnailPrefix(), fileInfo.thumbnailId);
	}

	@Override
	public void pauseThumbnailLoading() {
		super.pauseThumbnailLoading();
		loadThumbnail(getThumbnailPrefix(), fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}
}
