/*
 * Draws one playlist tile in a media panel: a shadow, a background, a thumbnail, a check mark and
 * a label below. Construction runs init, which loads the drawables, computes sizes in layoutItems,
 * then places the tile and check mark in createIconView and the label in createLabelView. That
 * order matters because each step reads fields the previous one set. bindPlayList attaches a
 * PlayListInfo and picks the label text and default image by its type. Only type 4 items can be
 * selected or get a loaded thumbnail, which is requested from ThumbnailManager on show and
 * cancelled on hide.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.appicon.FolderIconComponent;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;

import java.lang.ref.SoftReference;
import java.util.List;

public class PlayListItem extends MediaItemView
{
	/**
	 * Outer tile size in pixels, read from dimension resources by layoutItems. The shadow's
	 * padding is subtracted from it to get the thumbnail size.
	 */
	private int			itemWidth			= 0;
	private int			itemHeight			= 0;
	/**
	 * Loaded once by initLayout, and given the same bounds as the shadow in createIconView.
	 */
	private Drawable	backgroundDrawable	= null;

	@Override
	public FileInfo getFileInfo()
	{
		return getPlayList();
	}

	/**
	 * Both constructors hand the base class null for four of its arguments and differ only in
	 * whether a file count is passed. Each then runs init.
	 */
	public PlayListItem(Activity context, int groupId, int x, int y, int width, int height,
			String title, int fileCount, boolean showLabel)
	{
		super(context, groupId, x, y, width, height, null, null, null, null, title, fileCount,
				showLabel);
		init();
	}

	public PlayListItem(Activity context, int groupId, int x, int y, int width, int height,
			String title, boolean showLabel)
	{
		super(context, groupId, x, y, width, height, null, null, null, null, title, showLabel);
		init();
	}

	private void init()
	{
		initLayout();
		layoutItems();
		createIconView();
		createLabelView();
		// The label becomes a child component only when labels are shown, and its drawing cache is
		// turned on.
		if (mShowLabel && mLabelView != null)
		{
			addComponent(mLabelView);
			mLabelView.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * Each drawable is loaded only while still null, so repeated calls keep what is already
	 * loaded. An OutOfMemoryError stops the loading part way and leaves the remaining fields null,
	 * which the drawing and layout code checks before use.
	 */
	@Override
	protected void initLayout()
	{
		try
		{
			if (selectedDrawable == null)
			{
				selectedDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_selected);
			}
			if (unselectedDrawable == null)
			{
				unselectedDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_no_selected);
			}
			if (shadowDrawable == null)
			{
				shadowDrawable = (NinePatchDrawable) MediaManagementAdmin.sMediaUIManager.getContext()
						.getResources().getDrawable(R.drawable.mediamanagement_playlist_shadow);
			}
			if (backgroundDrawable == null)
			{
				backgroundDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_bg);
			}
			if (defaultBitmap == null)
			{
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_default);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}

			}
		} catch (OutOfMemoryError e)
		{
			// drawables that could not be loaded stay unset
		}
	}

	/**
	 * A null argument is ignored and the old binding stays. Type 5 shows the plain name; every
	 * other type shows MediaPanelManager.formatTitle(name, count). Types 1, 2, 3 and 5 are
	 * deselected and get their own default image. Any other type, 4 included, keeps its selection
	 * and gets the generic playlist image.
	 */
	public void bindPlayList(PlayListInfo playList)
	{
		if (playList != null)
		{
			fileInfo = playList;
			int type = playList.type;
			title = playList.name;
			fileCount = playList.count;
			mLabelText = title;
			// the new-playlist entry shows its name without the file count
			if (type != 5)
			{
				mLabelText = MediaPanelManager.formatTitle(title, fileCount);
			}
			if (mLabelView != null)
			{
				mLabelView.setLabelText(mLabelText);
				// Type 5 keeps the label's current text color; every other type has its color
				// reset.
				if (type != 5)
				{
					resetTextColor();
				}
			}
			if (type == 1)
			{
				deselect();
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_all);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}

			} else if (type == 2)
			{
				deselect();
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_recent_play);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}

			} else if (type == 3)
			{
				deselect();
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_recent_add);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}

			} else if (type == 5)
			{
				deselect();
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_new);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}

			} else
			{
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_default);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}
			}
		}
	}

	public PlayListInfo getPlayList()
	{
		return (PlayListInfo) fileInfo;
	}

	/**
	 * Requests for every type other than 4 are ignored. For type 4 the flag is also written to the
	 * FileInfo, so the data object and the view agree.
	 */
	@Override
	public void setItemSelected(boolean selected)
	{
		if (getPlayList().type == 4)
		{
			super.setItemSelected(selected);
			fileInfo.selected = selected;
		}
	}

	/**
	 * Layers are drawn back to front: base frame, shadow, background, thumbnail, the check mark
	 * for type 4 only, then child components such as the label. Shadow and background take the
	 * current alpha, so they fade with the item.
	 */
	@Override
	protected void drawCurrentFrame(Canvas canvas)
	{
		super.drawCurrentFrame(canvas);
		if (shadowDrawable != null)
		{
			shadowDrawable.setAlpha(mAlpha);
			shadowDrawable.draw(canvas);
		}
		if (backgroundDrawable != null)
		{
			backgroundDrawable.setAlpha(mAlpha);
			backgroundDrawable.draw(canvas);
		}
		drawThumbnail(canvas);

		if (getPlayList().type == 4)
		{
			drawSelection(canvas);
		}

		drawAllChildComponents(canvas);
	}

	/**
	 * The thumbnail size is the tile size minus the shadow's padding: a 100x100 tile with 5 px
	 * padding on each side gives 90x90. The tile is centred vertically in the height left after
	 * the gap and label. For example, height 200, gap 10, label 20 and tile 100 give
	 * (200-10-20-100)/2 = 35. A negative result is clamped to 0.
	 */
	@Override
	protected void layoutItems()
	{
		Rect padding = new Rect();
		// Without a shadow drawable the padding stays zero, so the thumbnail fills the whole tile.
		if (shadowDrawable != null)
		{
			shadowDrawable.getPadding(padding);
		}
		itemWidth = mDensityHelper.getPixelSize(R.dimen.media_management_playlist_icon_width);
		itemHeight = mDensityHelper.getPixelSize(R.dimen.media_management_playlist_icon_height);

		this.mIconHeight = itemHeight - padding.bottom - padding.top;
		this.mIconWidth = itemWidth - padding.left - padding.right;

		// itemIndex holds the check-mark size in pixels; createIconView uses it to place both the
		// tile and the mark.
		this.itemIndex = mDensityHelper
				.getPixelSize(R.dimen.media_management_check_icon_size);

		mTextGap = mDensityHelper
				.getPixelSize(R.dimen.media_management_playlist_icon_text_dst);
		if (mShowLabel)
		{
			loadFontSize();
		} else
		{
			mTextSize = 0;
		}
		int offsetTop = mDensityHelper
				.getPixelSize(R.dimen.media_management_icon_text_offset);
		mLabelHeight = mTextSize + offsetTop;
		// A two-line label doubles the text size but adds the offset only once.
		if (mTwoLineText)
		{
			mLabelHeight = mTextSize * 2 + offsetTop;
		}

		mIconTop = (mHeight - mTextGap - mLabelHeight - itemHeight) / 2;
		if (mIconTop < 0)
		{
			mIconTop = 0;
		}

		mIconLeft = (mWidth - itemWidth) / 2;
		if (mIconLeft < 0)
		{
			mIconLeft = 0;
		}
	}

	/**
	 * Relies on layoutItems having set the tile and icon sizes and mIconTop. The tile is pushed
	 * down by a fifth of the check size, and the mark starts a fifth above the tile, so the mark's
	 * top lands exactly on mIconTop. For a check size of 25, the tile moves down 5, and the mark
	 * sits 20 px in from the tile's right edge and 5 px above its top.
	 */
	@Override
	protected void createIconView()
	{
		int left = (mWidth - itemWidth) / 2;
		int top = mIconTop + this.itemIndex * 1 / 5;
		bounds.set(left, top, left + itemWidth, top + itemHeight);

		Rect padding = new Rect();
		if (shadowDrawable != null)
		{
			shadowDrawable.getPaint().setAntiAlias(true);
			shadowDrawable.setBounds(bounds);
			shadowDrawable.getPadding(padding);
		}
		if (backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(bounds);
		}
		left = bounds.left + padding.left;
		top = bounds.top + padding.top;
		// The thumbnail sits inside the shadow's padding, at the icon size computed in
		// layoutItems.
		thumbnailRect.set(left, top, left + mIconWidth, top + mIconHeight);

		// the check mark overlaps the top right corner of the icon
		int checkLeft = bounds.right - this.itemIndex * 4 / 5;
		int checkTop = bounds.top - this.itemIndex * 1 / 5;
		rect.set(checkLeft, checkTop, checkLeft + itemIndex, checkTop
				+ itemIndex);

		if (unselectedDrawable != null)
		{
			unselectedDrawable.setBounds(rect);
		}
		if (selectedDrawable != null)
		{
			selectedDrawable.setBounds(rect);
		}
	}

	/**
	 * Places a full-width label just below the tile plus the text gap. The component is created
	 * once; later passes update its position, size, text size, line mode and text in place.
	 */
	@Override
	protected void createLabelView()
	{
		int left = 0;
		int top = bounds.bottom + mTextGap;
		int w = mWidth;
		int h = mLabelHeight;

		if (mLabelView == null)
		{
			mLabelView = new FolderIconComponent(mActivity, mGroupId, left, top, w, h, mTextSize,
					mLabelText, mTwoLineText);
		} else
		{
			mLabelView.setXY(left, top);
			mLabelView.setSize(mWidth, mLabelHeight);
			mLabelView.setLabelTextSize(mTextSize);
			mLabelView.setTwoLineText(mTwoLineText);
			mLabelView.setLabelText(mLabelText);
		}
		resetTextColor();
	}

	/**
	 * A hit on the icon while dragging toggles the selection of a type 4 item and reports it to
	 * the panel if the panel listens, returning true even if it does not. A hit outside dragging
	 * is passed to the panel as an event. A null event is consumed only when not dragging. Misses
	 * return false, as do hits on other types while dragging.
	 */
	@Override
	protected boolean handleClick(Object event, int offsetX, Object addParam)
	{
		if (event != null)
		{
			// This assumes addParam is a non-null Integer, and a different type throws.
			int offsetY = ((Integer) addParam).intValue();
			MotionEvent mev = (MotionEvent) event;
			boolean hitIcon = isHitIcon((int) mev.getX(), (int) mev.getY(), offsetX, offsetY);
			if (hitIcon)
			{
				if (mDragging)
				{
					if (getPlayList().type == 4)
					{
						setItemSelected(!isSelected());
						if (mAttchPanel instanceof SelectionChangeListener)
						{
							((SelectionChangeListener) mAttchPanel).onSelectionChanged(
									isSelected(), this);
						}
						return true;
					}
				} else if (mAttchPanel instanceof EventSink)
				{
					((EventSink) mAttchPanel).handleEvent(this);
					return true;
				}
				return false;
			}
		} else if (!mDragging)
		{
			return true;
		}
		return false;
	}

	/**
	 * Only type 4 items react, and only to ids equal to the playlist id cast to int. A delivered
	 * bitmap fades in if the item is shown; otherwise it is held by a soft reference, which the
	 * garbage collector may clear. Any other message, or a null result, drops the thumbnail and
	 * makes sure a default bitmap exists.
	 */
	@Override
	public void onBCChange(int what, int id, Object result, List list)
	{
		if (getPlayList().type == 4)
		{
			if (id == (int) getPlayList().playlistId)
			{
				// message 0 delivers the loaded thumbnail bitmap
				if (what == 0 && result != null)
				{
					if (isShown)
					{
						thumbnailBitmap = (Bitmap) result;
						thumbnailRef = null;
						animateFade(0, 255, animListener, false);
					} else
					{
						thumbnailBitmap = null;
						thumbnailRef = new SoftReference<Bitmap>((Bitmap) result);
						invalidate();
					}
				} else
				{
					//reset thumbnail
					thumbnailBitmap = null;
					thumbnailRef = null;
					if (defaultBitmap == null)
					{
						BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
								.getContext().getResources()
								.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon);
						if (bitmapDr != null)
						{
							defaultBitmap = bitmapDr.getBitmap();
						}
					}
				}
			}
		}
	}

	/**
	 * 加载图片
	 */
	@Override
	protected void loadThumbnail(String prefix, int id, String title)
	{
		// A bitmap returned here is used directly when the item is shown and held softly when
		// paused; in any other state it is not kept. A null result only makes sure the default
		// icon is loaded. The view is redrawn in every case.
		Bitmap bitmap = ThumbnailManager.getInstance(mContext).getPlayListThumbnail(this, prefix,
				id, getPlayList().items);
		if (bitmap != null)
		{
			if (isShown)
			{
				thumbnailBitmap = bitmap;
				thumbnailRef = null;
			} else if (isPaused)
			{
				thumbnailBitmap = null;
				thumbnailRef = new SoftReference<Bitmap>(bitmap);
			}
		} else
		{
			// use the default thumbnail
			if (defaultBitmap == null)
			{
				BitmapDrawable bitmapDr = (BitmapDrawable) MediaManagementAdmin.sMediaUIManager
						.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon);
				if (bitmapDr != null)
				{
					defaultBitmap = bitmapDr.getBitmap();
				}
			}
		}
		invalidate();
	}

	/**
	 * Only type 4 items request a thumbnail. The prefix and the int id must match those used by
	 * onHide and the id check in onBCChange.
	 */
	@Override
	public void onShow()
	{
		super.onShow();
		if (getPlayList().type == 4)
		{
			loadThumbnail("playlist_", (int) getPlayList().playlistId,
					fileInfo.thumbnailPath);
		}
	}

	/**
	 * Cancels the pending load for type 4 items; cancelThumbnail also demotes a shown bitmap to a
	 * soft reference.
	 */
	@Override
	public void onHide()
	{
		super.onHide();
		if (getPlayList().type == 4)
		{
			cancelThumbnail("playlist_", (int) getPlayList().playlistId);
		}
	}

	/**
	 * Type 4 items request their thumbnail again after the base class pauses loading.
	 */
	@Override
	public void pauseThumbnailLoading()
	{
		super.pauseThumbnailLoading();
		if (getPlayList().type == 4)
		{
			loadThumbnail("playlist_", (int) getPlayList().playlistId,
					fileInfo.thumbnailPath);
		}
	}

	/**
	 * After cancelling, a shown bitmap is kept only through a soft reference, so the garbage
	 * collector may reclaim it while the item is hidden.
	 */
	@Override
	protected void cancelThumbnail(String prefix, int id)
	{
		ThumbnailManager.getInstance(mContext).cancelLoadThumbnail(this, prefix, id);
		if (thumbnailBitmap != null)
		{
			thumbnailRef = new SoftReference<Bitmap>(thumbnailBitmap);
			thumbnailBitmap = null;
		}
	}

	/**
	 * Clears the selection state without the playlist type check.
	 */
	public void deselect()
	{
		// bindPlayList uses this for built-in types, because setItemSelected ignores every type
		// except 4.
		super.setItemSelected(false);
	}

}
