/*
 * Shows the images of one folder as a grid whose items fly out from, and back into, an origin
 * point given by setOrigin. Leaving is driven by a back key in onKey or by handleCommand: the
 * scroll is reset, then animateOut moves the visible items onto the origin as animation kind 1.
 * onShowAnimation then leaves through the parent and dispatches a CallbackRegistry message that
 * asks for an in-animation. The animating, pendingBack and exiting flags order these steps, so a
 * back press made during an animation is replayed once it ends. Taps open the image through
 * MediaControler, and deletes use controller type 3 and then notify the adapter.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.mars.XMElastic;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageGridView extends MediaPanel {
	
	/**
	 * back key pressed while an animation was running
	 */
	private boolean pendingBack;
	
	/**
	 * True from onPrepareAnimation until onAnimationEnd; onKey uses it to defer a back press.
	 */
	private boolean animating;
	
	/**
	 * Origin of the fly-in and fly-out animations; -1 in either coordinate turns both animations
	 * off.
	 */
	private int originX;
	
	private int originY;	
	
	public ImageGridView(Activity activity,
			int id, int x, int y) {
		super(activity,
				id,
				x,
				y);
		
		initDimens();			
	}	
	
	private void initDimens () {		
		iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_icon_height);
		iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_icon_width);		
		if (DeviceInfo.isM9()) {
			iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_icon_height_m9);
			iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_icon_width_m9);
		}		
	}
	
	@Override
	public void handleCommand(final Object... args) {
		// Acts only when the panel is interactive or a back press is waiting. With images, the
		// scroll and page indicator are reset to the start before animateOut runs. With no images,
		// the grid leaves at once and the dispatched data sets param_key_need_in_animation to
		// false.
		synchronized (mBuffer) {
			if (pendingBack || isInteractive()) {
				if (!((MediaFileAdapter) mDataProvider).getFileItems().isEmpty()) {

					resetScroll();
					mPageIndicator.setCurrentPage(0);
														
					animateOut();
											
				} else {
					super.handleCommand(args);
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("param_key_need_in_animation", false);
					CallbackRegistry.getInstance().dispatch(64L, 59, 
							new Object[]{1, data});
				}
			}
		}
	}	

	@Override
	protected void animateOut() {
		// Needs a set origin and at least one image; with an origin but an empty list, nothing
		// happens here.
		if (originX != -1 && originY != -1) {
			final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
			if (!adapter.getFileItems().isEmpty()) {
				// Unlike the folder view, this range includes mLastIndex itself.
				final int last = mLastIndex;
				final ArrayList animations = new ArrayList();
				for (int i = mFirstIndex; i <= last; i++) {
					final Object data = adapter.getItem(i);
					if (data != null) {
						final FileInfo info = (FileInfo) data;
						if (itemComponents.containsKey(info)) {
							final ImageItemView item = (ImageItemView) itemComponents.get(info);
							// Each item moves from its current position to the origin minus its
							// frame centre, for example originX 300 and a frame centre of 40 give
							// a target x of 260. Items without a component are skipped.
							final Object anim = 
									item.startAnimation(XMElastic.class, 
											2,
											item.mX,
											item.mY,
											originX - item.getFrameCenterX(),
											originY - item.getFrameCenterY(),										
											20,
											0, 0, null, null, true);
							animations.add(anim);
						}
					}				
				}			
				// Kind 1 marks the exit animation, and onShowAnimation then leaves the grid.
				exiting = true;
				startAnimations(1, animations,	new Object[0]);			
				return;				
			}
		} else {
			// Without an origin, the grid leaves at once with no fly-out but still asks for an
			// in-animation.
			super.handleCommand(new Object[0]);

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("param_key_need_in_animation", true);
			
			CallbackRegistry.getInstance().dispatch(64L, 59, 
					new Object[]{1, data});
		}
	}
	
	@Override
	public void handleEvent(Object... args) {
		final FileInfo info;
		FileInfo tmpInfo = null;
		Bitmap srcBitmap = null;

		// Taps are ignored in select mode, with no arguments, or when the first argument is not an
		// ImageItemView.
		if (!selectMode && args.length > 0 && args[0] instanceof ImageItemView) {
			final ImageItemView item = (ImageItemView) args[0];			
			tmpInfo = item.getFileInfo();
			info = tmpInfo;
			MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
			final ArrayList files = adapter.getFileItems();
            
			// The thumbnail is used when present; the default bitmap is used while it is null.
			if (item.thumbnailBitmap != null) {
				srcBitmap = item.thumbnailBitmap;
			} else {
				srcBitmap = item.defaultBitmap;
			}
			
			// openMediaFile gets the tapped file plus a list holding the whole current file list
			// and the chosen bitmap, in that order.
			ArrayList objects = new ArrayList();
			objects.add(files);
			objects.add(srcBitmap);
			MediaControler.getInstance().openMediaFile(info,
					objects);
		}
				
	}	

	/**
	 * Deletes one file by uri under controller type 3.
	 */
	@Override
	protected void deleteCategory(FileInfo info) {
		MediaControler.getInstance().deleteFile(info.uri, 3);	
	}

	/**
	 * Collects every item's uri and deletes them all in one call under type 3.
	 */
	@Override
	protected void deleteByCategories(ArrayList items) {		
		final ArrayList<String> uris = new ArrayList<String>(items.size());
		for (Iterator<FileInfo> iterator = items.iterator(); iterator.hasNext();) {
			final FileInfo info = iterator.next();
			uris.add(info.uri);
		}
		MediaControler.getInstance()
				.deleteFiles(uris, 3);
	}
	
	/**
	 * Both deleteFinished overloads tell MediaPanelManager that the adapter changed, after the
	 * parent's own handling.
	 */
	@Override
	public void deleteFinished(String path, boolean succ) {
		super.deleteFinished(path, succ);        
		MediaPanelManager.notifyAdapterChanged(mDataProvider);
	}
	
	@Override
	public void deleteFinished(ArrayList files, ArrayList errorFiles) {
		super.deleteFinished(files, errorFiles);		
		MediaPanelManager.notifyAdapterChanged(mDataProvider);
	}	

	@Override
	public void shareSelected() {
		final ArrayList files = getSelectedItems();
		if (!files.isEmpty()) {
			Intent shareIntent = new Intent();

			if (files.size() == 1) {
				final FileInfo info = (FileInfo) files.get(0);
				shareIntent.setAction(android.content.Intent.ACTION_SEND);
				shareIntent.setType(info.mimeType);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.parse("file://" + info.uri));
			} else {
				final ArrayList<Uri> uris = new ArrayList<Uri>();
				for (Iterator<FileInfo> iterator = files.iterator(); iterator.hasNext();) {
					final FileInfo fileInfo = iterator.next();
					uris.add(Uri.parse("file://" + fileInfo.uri));
				}
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
			}
			try {
				mContext.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(R.string.no_way_to_share_files, Toast.LENGTH_SHORT);
			}
		}
		
		// The parent's shareSelected runs even when nothing was selected.
		super.shareSelected();
	}
	
	/**
	 * Stores the origin used by animateIn and animateOut, on every platform version.
	 */
	public void setOrigin(int x, int y) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			originX = x;
			originY = y;
		} else {
			originX = x;
			originY = y;
		}
	}

	@Override
	protected void animateIn() {
		// Needs a set origin and at least one image. Items are taken from index 0 rather than from
		// the visible range, and each flies from the origin, offset by its frame centre, to its
		// own position as kind 0.
		if (originX != -1 && originY != -1) {
			final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
			final ArrayList adapterItems = adapter.getFileItems();
			if (!adapterItems.isEmpty()) {				
				int count = adapterItems.size();
				// At most mItemsPerPage items are animated, starting from index 0.
				count = count > mItemsPerPage ? mItemsPerPage :	count;
				// Example: 30 images with mItemsPerPage 12 animate the first 12.
				final ArrayList animations = new ArrayList();
				for (int i = 0; i < count; i++) {
					final FileInfo info = (FileInfo) adapterItems.get(i);
					if (itemComponents.containsKey(info)) {
						final ImageItemView item = (ImageItemView) itemComponents.get(info);
						final Object anim = 
								item.startAnimation(XMElastic.class, 
										2,
										originX - item.getFrameCenterX(),
										originY - item.getFrameCenterY(),
										item.mX,
										item.mY,											
										20, 
										0, 0, null, null, true);
						animations.add(anim);												
					}
				}
				startAnimations(0,
						animations,
						new Object[0]);			
				return;
			}	
		}	
		
	}	

	/**
	 * Only a back key release outside select mode is handled here. During an animation, the press
	 * is recorded and still passed to the parent. Otherwise, unless the grid is already exiting,
	 * handleCommand starts leaving and the key is consumed.
	 */
	@Override
	public synchronized boolean onKey(KeyEvent e) {
		if (KeyEvent.ACTION_UP == e.getAction() && KeyEvent.KEYCODE_BACK == e.getKeyCode()) {
			if (!selectMode) {
				if (animating) {
					pendingBack = true;
				} else if (!exiting) {
					handleCommand(new Object[0]);
					return true;
				}
			}
		}
		return super.onKey(e);
	}
	
	@Override
	protected String getEmptyText() {
		return MediaManagementAdmin.sMediaManager.getContext().getResources().getString(R.string.appfunc_mediamanagement_no_pic_data);
	}

	@Override
	protected void onPrepareAnimation(Object[] args) {
		super.onPrepareAnimation(args);
		// Marks the animation as running so onKey defers back presses.
		animating = true;
	}

	@Override
	protected void onAnimationEnd(Object[] args) {
		super.onAnimationEnd(args);
		if (pendingBack) {
			// Resolve the back key pressed during the animation.
			if (!exiting) handleCommand(new Object[0]);			
			pendingBack = false;
		}
		animating = false;		
	}

	/**
	 * Leaves through the parent's handleCommand and dispatches param_key_need_in_animation set to
	 * true.
	 */
	@Override
	protected void onShowAnimation(Object[] args) {		
		super.handleCommand(new Object[0]);

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("param_key_need_in_animation", true);
		CallbackRegistry.getInstance().dispatch(64L, 59, 
				new Object[]{1, data});
	}	
	
	/**
	 * For type 3 only, relays out and notifies MediaPanelManager that the adapter changed; the
	 * file list itself is not read.
	 */
	public void filesAdded(ArrayList files, int type) {
		if (type == 3) {
			requestLayout();
            MediaPanelManager.notifyAdapterChanged(mDataProvider);
		}
	}
	
	public void filesRemoved(ArrayList files, int type) {
		if (type == 3) {
			requestLayout();
            MediaPanelManager.notifyAdapterChanged(mDataProvider);
        }
	}
}
