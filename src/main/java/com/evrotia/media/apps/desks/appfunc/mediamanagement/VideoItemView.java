/*
 * Draws one video entry in the media grid. It shows a shadow frame with the thumbnail inside, a
 * translucent strip along the thumbnail's bottom with the formatted duration, a check badge at the
 * top-right corner and a label under the frame. The constructor chains drawable loading, sizing,
 * frame placement and label placement, then builds the focus rectangle; because that rectangle
 * spans frame and label, it must come after createLabelView. Frame and label are centred together
 * vertically in the cell. Thumbnails are requested on show and cancelled on hide, under a video
 * prefix and the file's thumbnail id.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.TimeFormatter;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.VideoFile;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.FolderIconComponent;

public class VideoItemView extends MediaItemView {
	/**
	 * Background of the duration strip, bounded to infoRect.
	 */
	private Drawable videoInfoDrawable;
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Strip along the bottom of the thumbnail, one info-region height tall; the duration text is
	 * centred in it vertically.
	 */
	private Rect infoRect = new Rect();
	private Paint infoPaint = new Paint();
	private int iconTopPadding = 0;

	public VideoItemView(Activity activity, int groupId, int x, int y, int width, int height,
			String uri, boolean editable) {
		super(activity, groupId, x, y, width, height, null, null, null, null, uri, editable);
		// Order matters: computeFocusRect reads mLabelView's rect, so it has to follow
		// createLabelView.
		initLayout();
		layoutItems();
		createIconView();
		createLabelView();
		computeFocusRect();
		if (mShowLabel && mLabelView != null) {
			addComponent(mLabelView);
			mLabelView.setDrawingCacheEnabled(true);
		}
	}

	@Override
	protected void initLayout() {
		// An OutOfMemoryError stops loading and leaves the later drawables null. Each use checks
		// for null, so a missing strip drawable also hides the duration text.
		try {
			if (selectedDrawable == null) {
				selectedDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_selected);
			}
			if (unselectedDrawable == null) {
				unselectedDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_no_selected);
			}
			if (shadowDrawable == null) {
				shadowDrawable = (NinePatchDrawable) MediaManagementAdmin.sMediaManager.getContext()
						.getResources().getDrawable(R.drawable.appfunc_mediamanagement_pic_bg);
			}
			if (defaultBitmap == null) {
				BitmapDrawable drawable = (BitmapDrawable) MediaManagementAdmin.sMediaManager
						.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_image_default);
				if (drawable != null) {
					defaultBitmap = drawable.getBitmap();
				}
			}

			if (videoInfoDrawable == null) {
				videoInfoDrawable = MediaManagementAdmin.sMediaManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_video_info);
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		super.drawCurrentFrame(canvas);
		if (shadowDrawable != null) {
			shadowDrawable.setAlpha(mAlpha);
			shadowDrawable.draw(canvas);
		}
		drawThumbnail(canvas);
		drawSelection(canvas);
		// Drawn after the badge, so the strip is on top where the two overlap; the label child
		// comes last.
		drawVideoInfo(canvas);
		drawAllChildComponents(canvas);
	}

	private void drawVideoInfo(Canvas canvas) {
		if (videoInfoDrawable != null) {
			videoInfoDrawable.setAlpha(mAlpha);
			videoInfoDrawable.draw(canvas);
			// setColor replaces the paint's alpha, so the fixed 180 alpha has to be set after it.
			// The text size follows the label's text size.
			infoPaint
					.setColor(MediaManagementAdmin.sMediaManager
							.getContext()
							.getResources()
							.getColor(R.color.appfunc_mediamanagement_video_info));
			infoPaint.setTextSize(mTextSize);
			infoPaint.setAlpha(180);
			// fileInfo must be a VideoFile here; its duration is formatted again on every frame.
			String infoString = TimeFormatter.formatDuration(((VideoFile) fileInfo).duration);
			Rect strBound = new Rect();
			infoPaint.getTextBounds(infoString, 0, infoString.length(), strBound);

			// The text is inset from the strip's left edge by the same dimension that sets the
			// strip's height. The baseline is the bottom of a text box centred in the strip: a 24
			// px strip and 12 px tall text put it 18 px below the strip top.
			int left = infoRect.left
					+ mDensityHelper
							.getPixelSize(R.dimen.media_management_video_icon_info_region_height);
			int top = infoRect.top + (infoRect.height() - strBound.height()) / 2
					+ strBound.height();
			canvas.drawText(infoString, left, top, infoPaint);
		}
	}

	@Override
	protected void layoutItems() {
		mIconHeight = mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_height);
		mIconWidth = mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_width);

		if (DeviceInfo.isM9()) {
			mIconHeight = mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_height_m9);
			mIconWidth = mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_width_m9);
		}
		Rect rect = new Rect();
		if (shadowDrawable != null) {
			shadowDrawable.getPadding(rect);
		}
		iconTopPadding = rect.top;
		itemWidth = rect.left + mIconWidth + rect.right;
		itemHeight = rect.top + mIconHeight + rect.bottom;

		itemIndex = mDensityHelper.getPixelSize(R.dimen.media_management_check_icon_size);
		mTextGap = mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_text_dst);

		if (mShowLabel) {
			loadFontSize();
		} else {
			mTextSize = 0;
		}

		final int labelOffset = mDensityHelper
				.getPixelSize(R.dimen.media_management_icon_text_offset);
		mLabelHeight = mTextSize + labelOffset;
		if (mTwoLineText) {
			mLabelHeight = 2 * mTextSize + labelOffset;
		}

		// Frame, gap and label are centred as one block. Example: a 200 px cell, a 6 px gap, a 30
		// px label and a 120 px frame give mIconTop 22; a negative result is clamped to 0.
		mIconTop = (mHeight - mTextGap - mLabelHeight - itemHeight) / 2;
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
		// Left is computed here from the cell width, and the frame starts exactly at mIconTop,
		// with no badge offset added.
		int left = (mWidth - itemWidth) / 2;
		int top = mIconTop;
		bounds.set(left, top, left + itemWidth, top + itemHeight);

		Rect padding = new Rect();
		if (shadowDrawable != null) {
			shadowDrawable.setBounds(bounds);
			shadowDrawable.getPadding(padding);
		}
		int offsetX = (itemWidth - mIconWidth) / 2;
		left = bounds.left + offsetX;
		top = bounds.top + iconTopPadding;
		thumbnailRect.set(left, top, left + mIconWidth, top + mIconHeight);
		// Example: a thumbnail top of 30, a height of 100 and a 24 px info region give a strip
		// from 106 to 130 that spans the full thumbnail width.
		infoRect.set(left, top + mIconHeight
				- mDensityHelper.getPixelSize(R.dimen.media_management_video_icon_info_region_height),
				left + mIconWidth, top + mIconHeight);
		if (videoInfoDrawable != null) {
			videoInfoDrawable.setBounds(infoRect);
			// This alpha is overwritten with mAlpha on every drawVideoInfo call.
			videoInfoDrawable.setAlpha(180);
		}

		// With itemIndex 20, the badge starts 12 px left of the frame's right edge, so it sticks
		// out 8 px, and it starts 8 px above the frame top, which lies above the centred block.
		left = bounds.right - itemIndex * 3 / 5;
		top = bounds.top - itemIndex * 2 / 5;
		rect.set(left, top, left + itemIndex, top + itemIndex);

		if (unselectedDrawable != null) {
			unselectedDrawable.setBounds(rect);
		}
		if (selectedDrawable != null) {
			selectedDrawable.setBounds(rect);
		}
	}

	@Override
	protected void createLabelView() {
		int left = 0;
		// The label spans the full cell width one text gap below the frame, completing the block
		// that layoutItems centred.
		int top = bounds.bottom + mTextGap;
		int width = mWidth;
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
	protected void computeFocusRect() {
		mFocusPaint = new Paint();
		mFocusPaint.setStyle(Paint.Style.FILL);
		mFocusPaint.setAntiAlias(true);

		final int padding = mDensityHelper.getPixelSize(R.dimen.media_management_locate_item_bg_offset);
		Rect rect = new Rect();
		// The focus area takes its horizontal extent from the label's rect and runs from the
		// padded frame top to the padded label bottom; the sides get no padding.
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
		// Same keying as the image item, but under the video prefix; onHide cancels the same pair.
		loadThumbnail("video_", fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}

	@Override
	public void onHide() {
		super.onHide();
		cancelThumbnail("video_", fileInfo.thumbnailId);
	}

	@Override
	public void pauseThumbnailLoading() {
		super.pauseThumbnailLoading();
		// After the base pause step, the request from onShow is issued again.
		loadThumbnail("video_", fileInfo.thumbnailId, fileInfo.thumbnailPath);
	}
}
