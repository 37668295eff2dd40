/*
 * Shows image folders as a grid and opens a folder in place when it is tapped. A tap arrives in
 * handleEvent. When the first and last visible indexes differ, onFolderTapped fades the other
 * visible folders out, and startAnimations later hands the folder to onShowAnimation; otherwise
 * the folder opens at once. openFolder swaps the shared MediaFileAdapter's list for the folder's
 * own files and dispatches the folder name, file count and centre point through CallbackRegistry.
 * selectedUri links the tap to the later animateIn, which fades the other folders back in. Sharing
 * expands each selected folder into its files, and deletes go to MediaControler under controller
 * type 3.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageFolderView extends MediaDeletePanel {
	
	private String selectedUri;
	
	public ImageFolderView(Activity activity, 
			int id,
			int x, 
			int y) {		
		super(activity,
				id,
				x,
				y);
		
		initDimens();		
	}
	
	/**
	 * Reads the folder icon size from dimension resources, then replaces it with the _m9 pair when
	 * DeviceInfo.isM9() is true.
	 */
	private void initDimens () {		
		iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_folder_icon_height);
		iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_folder_icon_width);		
		if (DeviceInfo.isM9()) {
			iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_folder_icon_height_m9);
			iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_image_folder_icon_width_m9);
		}		
	}

	@Override
	public void handleEvent(Object... args) {
		// Runs under the mBuffer lock. A tap is ignored unless the panel is interactive and the
		// first argument is an ImageFolderItem; an empty argument list is ignored too.
		synchronized (mBuffer) {
			if (!isInteractive() || args.length <= 0 || !(args[0] instanceof ImageFolderItem)) return;
			
			final ImageFolderItem folder = (ImageFolderItem) args[0];
			// Remembered so animateIn can skip fading the tapped folder back in.
			selectedUri = folder.fileInfo.uri;
			
			// Equal first and last indexes, for example both 0, skip the fade and open the folder
			// at once.
			if (mLastIndex - mFirstIndex != 0) {
				onFolderTapped(folder);		
			} else {
				openFolder(folder);
			}
		}
	}

	/**
	 * Fades every other visible folder from alpha 0xFF to 0 before the folder opens; an empty
	 * adapter list skips the fade and opens the folder directly.
	 */
	protected void onFolderTapped(ImageFolderItem folder) {
		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		if (!adapter.getFileItems().isEmpty()) {
			// Leaves out the last visible index unless it is the final item. This matches the
			// range used in animateIn.
			int last = mLastIndex < adapter.getCount() - 1 ? mLastIndex - 1 : mLastIndex;
			// Example: with first 0, last 8 and 20 items, the loop stops at 7; with 9 items, 8 is
			// the final index and stays in range.
			final ArrayList animations = new ArrayList();
			for (int i = mFirstIndex; i <= last; i++) {
				final Object data = adapter.getItem(i);
				if (data != null) {
					final FileInfo info = (FileInfo) data;
					final ImageFolderItem item = ((ImageFolderItem) itemComponents.get(info));
					// The tapped folder stays opaque; only the others are faded.
					if (item != folder) {
						final Object anim = 
								item.animateAlpha(0xFF, 0, null, true);
						animations.add(anim);
					}
				}
			}			
			// Animation kind 1 carries the folder, which onShowAnimation then opens.
			startAnimations(1,
					animations,
					new Object[] {folder});			
		} else {			
			openFolder(folder);
			resetState();
		}
	}

	/**
	 * Replaces the adapter's list with the folder's files, so from here on the panel's data
	 * provider holds images, not folders.
	 */
	private void openFolder(ImageFolderItem folder) {
		FileInfo fileInfo = folder.getFileInfo();
		final ArrayList files = ((Category) folder.fileInfo).files;
		((MediaFileAdapter) mDataProvider).setFileItems(files);
				
		HashMap<String,Object> data = new HashMap<String, Object>();
		data.put("param_key_category_name", fileInfo.alias);
		data.put("param_key_file_count", files.size());
		// The centre is shifted into content coordinates by the scroll offset, for example a
		// centre x of 120 with mScrollX 480 sends 600.
		data.put("param_key_folder_center_pos_x", folder.getCenterX() + mScrollX);
		data.put("param_key_folder_center_pos_y", folder.getCenterY() + mScrollY);
		// Dispatched with the fixed ids 64L and 59 and a first argument of 4, before the panel
		// state is reset.
		CallbackRegistry.getInstance().dispatch(64L, 59,
				new Object[]{4, data});
		resetState();
	}
	
	@Override
	public void shareSelected() {
		// Each selected entry is cast to Category and expanded into its files, so one folder
		// yields one URI per image, and a single ACTION_SEND_MULTIPLE carries them all.
		final ArrayList files = getSelectedItems();
		if (!files.isEmpty()) {
			final ArrayList<Uri> uris = new ArrayList<Uri>();
			for (Iterator<FileInfo> iterator = files.iterator(); iterator.hasNext();) {
				final FileInfo fileInfo = iterator.next();
				final ArrayList subFiles = ((Category) fileInfo).files;
				for (Iterator subIterator = subFiles.iterator(); subIterator
						.hasNext();) {
					final FileInfo subFile = (FileInfo) subIterator.next();
					uris.add(Uri.parse("file://" + subFile.uri));					
				}
			}
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uris);

			// When no activity accepts the intent, a short toast is shown instead.
			try {
				mContext.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(R.string.no_way_to_share_files, Toast.LENGTH_SHORT);
			}
		}	
		
		// The parent's shareSelected runs whether or not anything was selected.
		super.shareSelected();
	}

	@Override
	protected void performDelete(ArrayList files) {
		// Deletes under controller type 3, the type that MediaFileAdapter.ensureDataLoaded checks
		// for media type 1.
		MediaControler.getInstance().deleteFiles(files, 3);		
	}

	@Override
	protected void animateIn() {		
		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		if (!adapter.getFileItems().isEmpty()) {
			final int last = mLastIndex < adapter.getCount() - 1 ? mLastIndex - 1 : mLastIndex;
			final ArrayList animations = new ArrayList();
			for (int i = mFirstIndex; i <= last; i++) {
				final Object data = adapter.getItem(i);
				if (data != null) {
					final FileInfo info = (FileInfo) data;
					final MediaItemView item = itemComponents.get(info);
					// The folder tapped last is left out; while selectedUri is still null, equals
					// returns false and every visible folder fades in.
					if (!item.fileInfo.uri.equals(selectedUri)) {
						final Object anim = 
								item.animateAlpha(0, 0xFF, null, true);
						animations.add(anim);
					}
				}				
			}			
			startAnimations(0, animations,	new Object[0]);
		}
		
	}

	/**
	 * Collects the uri of each selected folder and passes the list to resetMediaHideDatas under
	 * type 3; with no selection an empty list is still sent. Edit mode ends afterwards.
	 */
	@Override
	public void deleteSelected() {
		final ArrayList files = getSelectedItems();
		final ArrayList paths = new ArrayList();
		if (files != null && !files.isEmpty()) {
			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				final FileInfo fileInfo = (FileInfo) iterator.next();
				paths.add(fileInfo.uri);				
			}			
		}
		
		MediaControler.getInstance().resetMediaHideDatas(3,
				paths);
		setEditMode(false);		
	}

	@Override
	protected String getEmptyText() {
		return MediaManagementAdmin.sMediaManager.getContext().getResources().getString(R.string.appfunc_mediamanagement_no_pic_data);
	}

	@Override
	protected void onAnimationEnd(Object[] args) {
		super.onAnimationEnd(args);		
		// Items are refreshed only after the parent's own end-of-animation handling.
		refreshItems();
	}

	/**
	 * Expects args[0] to be the folder passed as the kind 1 payload in onFolderTapped.
	 */
	@Override
	protected void onShowAnimation(Object[] args) {
		openFolder((ImageFolderItem) args[0]);
	}
	
	/**
	 * The file list is not read; only changes of type 3 trigger a relayout.
	 */
	public void filesAdded(ArrayList files, int type) {
		if (type == 3) {
			requestLayout();
		}		
	}

	public void filesRemoved(ArrayList files, int type) {
		if (type == 3) {
			requestLayout();			
		}		
	}	
}
