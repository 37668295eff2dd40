/*
 * Album view of the audio media panel: it sizes album folder icons, opens an album's track list
 * when a folder item is clicked, and sorts, selects, hides, deletes and counts albums. Album data
 * comes from the MediaControler singleton, and signals to other panels go through
 * CallbackRegistry. layout sends action 77 with true on channel 74, and deleteSelected sends
 * action 78 there; MusicPlayingBar registers on that channel and, on these actions, turns its
 * drawing on and reloads its cover. Deletion first groups file paths by album name, then hands the
 * groups to MediaControler.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.SortUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioAlbumPanel extends MediaDeletePanel {
	public AudioAlbumPanel(Activity activity, int id, int x, int y) {
		super(activity, id, x, y);
		initIconSizes();
	}

	/**
	 * 布局前通知音乐播放栏显示
	 */

	@Override
	public void layout(int x, int y, int width, int height) {
		
		// Sent before super.layout as action 77 with true on channel 74; MusicPlayingBar takes
		// that value as its playing flag, so the bar draws whenever this panel is laid out.
		CallbackRegistry.getInstance().dispatch(74L, 77, true);
		super.layout(x, y, width, height);
	}

	private void initIconSizes() {
		iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_music_folder_icon_height);
		iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_music_folder_icon_width);
		// M9 devices replace both sizes with their _m9 dimensions; the defaults are loaded first
		// either way.
		if (DeviceInfo.isM9()) {
			iconHeight = mAppFuncHelper.getPixelSize(R.dimen.media_management_music_folder_icon_height_m9);
			iconWidth = mAppFuncHelper.getPixelSize(R.dimen.media_management_music_folder_icon_width_m9);
		}
	}

	@Override
	public void handleEvent(Object... args) {
		// Locks on the layout lock so an album click cannot run while a layout holds the
		// list.
		synchronized (mBuffer) {
			// Events that arrive while the panel is not interactive, with no arguments, or with a
			// first argument that is not an AlbumFolderItem are dropped.
			if (isInteractive() && args.length > 0 && args[0] instanceof AlbumFolderItem) {
				notifyAlbumSelected((AlbumFolderItem) args[0]);
			}
		}
	}

	private void notifyAlbumSelected(AlbumFolderItem folder) {
		FileInfo info = folder.getFileInfo();
		// The folder's uri is the album key for this lookup, and the true flag is passed as given.
		Category audioCategory = MediaControler.getInstance().getAudioByAlbum(info.uri, true);

		// Channel 64, action 59, carries a four-slot array with 5 first, two null slots in the
		// middle and the album's audio category last.
		CallbackRegistry.getInstance().dispatch(64L, 59, new Object[] { 5, null, null, audioCategory });

		notifyDataChanged();
	}

	@Override
	protected void sortFiles(int mode) {
		// Sorts the adapter's own list in place; a null list leaves nothing to sort.
		ArrayList<FileInfo> fileinfos = ((MediaFileAdapter) mDataProvider).getFileItems();
		if (fileinfos == null) {
			return;
		}
		String accessor;
		String by;
		// Only mode 0 sorts, by each item's getTitle accessor in ascending order; any other mode
		// leaves the order unchanged.
		switch (mode) {
		case 0:
			accessor = "getTitle";
			by = "ASC";
			SortUtil.sort(fileinfos, accessor, null, null, by);
			break;
		default:
			break;
		}
	}
	
	
	/***
	 * 把要删除得音乐放入到一个hashMap中
	 */
	@Override
	public void deleteByCategories(ArrayList list) {
		// Maps album name to path list: each category's album name comes from its first file, and
		// every file's fullFilePath joins that album's list. Categories with no files are skipped,
		// and a later category with the same album name replaces the earlier entry, since
		// HashMap.put overwrites.
		Map categoryMap = new HashMap();
		for (Object element : list) {
			Category category = (Category) element;
			ArrayList elements = category.files;
			if (!elements.isEmpty()) {
				String categoryName = ((AudioFile) elements.get(0)).album;
				ArrayList uriList = new ArrayList();
				for (Object fileElement : elements) {
					FileInfo fileInfo = (FileInfo) fileElement;
					uriList.add(fileInfo.fullFilePath);
				}
				categoryMap.put(categoryName, uriList);
			}
		}
		// All albums reach MediaControler in a single deleteAudioFiles call.
		deleteAlbums(categoryMap);
	}

	@Override
	public void deleteCategory(FileInfo category) {
		// The argument must be a Category; if it has no files, nothing is deleted.
		ArrayList files = ((Category) category).files;
		if (!files.isEmpty()) { 
			String categoryName = ((AudioFile) files.get(0)).album;
			ArrayList uriList = new ArrayList();
			for (Object element : files) {
				FileInfo fileInfo = (FileInfo) element;
				uriList.add(fileInfo.fullFilePath);
			}
			deleteAlbumFiles(categoryName, uriList);
		}
	}
	
	
	private void deleteAlbumFiles(String album, ArrayList uriList){
		MediaControler.getInstance().deleteAudioFiles(uriList, album);
	}

	// map : key , albumname : value , list of file paths
	private void deleteAlbums(Map map) {
		MediaControler.getInstance().deleteAudioFiles(map);
	}

	@Override
	protected void performDelete(ArrayList list) {
	}

	@Override
	public void deleteSelected() {
		// The playing album id stays -1 when no service is bound or the remote call throws; the
		// error is printed and hiding goes on.
		MusicPlaybackServiceInterface musicPlayer = MusicPlayHelper.getService();
		long playingAlbumId = -1;
		try {
			if (musicPlayer != null) {
				playingAlbumId = musicPlayer.getAlbumId();
				musicPlayer.isPrepared();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		ArrayList selectedList = getSelectedItems();
		ArrayList selectedUris = new ArrayList();
		if (selectedList != null && !selectedList.isEmpty()) {
			for (Object element : selectedList) {
				FileInfo info = (FileInfo) element;
				selectedUris.add(info.uri);
				// Each selected album whose thumbnailId equals the playing album id sends one
				// audio_file_be_hide broadcast.
				if (info.thumbnailId == playingAlbumId) {
					Intent notifyAudioBeHide = new Intent("audio_file_be_hide");
					mActivity.sendBroadcast(notifyAudioBeHide);
				}
			}

		}

		// Selected uris go to resetMediaHideDatas with type 1. Edit mode then ends, and action 78
		// on channel 74 makes the playing bar reload its cover if it is drawing.
		MediaControler.getInstance().resetMediaHideDatas(1, selectedUris);
		setEditMode(false);


		CallbackRegistry.getInstance().dispatch(74L, 78, null);
	}

	@Override
	protected String getEmptyText() {
		Context c = MediaManagementAdmin.sMediaUIManager.getContext();
		return c.getResources().getString(R.string.appfunc_mediamanagement_no_muisc_data);
	}

	public void filesAdded(ArrayList files, int mediaType) {
		// Only media type 1 triggers a relayout, here and in filesRemoved; changes of other types
		// are ignored.
		if (mediaType == 1) {
			requestLayout();
		}
		
	}

	public void filesRemoved(ArrayList files, int mediaType) {
		if (mediaType == 1) {
			requestLayout();
		}
	}

	/**
	 * 全选或取消全选专辑
	 */

	@Override
	protected void applySelection(boolean selected) {
		// Marks every adapter item and also its album Category, looked up by filePath with the
		// false flag, so both hold the same state. Items with no Category are skipped.
		ArrayList items = ((MediaFileAdapter) mDataProvider).getFileItems();
		for (Object object : items) {
			FileInfo folder = (FileInfo) object;
			folder.selected = selected;

			String path = folder.filePath;
			Category category = MediaControler.getInstance().getAudioByAlbum(path, false);
			if (category != null) {
				category.selected = selected;
			}
		}

		// Then each built item view that supports selection is updated, so the views on screen
		// match the data.
		Iterator iterator = itemComponents.values().iterator();
		while (iterator.hasNext()) {
			MediaItemView mediaItemView = (MediaItemView) iterator.next();
			if (mediaItemView != null && mediaItemView instanceof Selectable) {
				((Selectable) mediaItemView).setItemSelected(selected);
			}
		}

		ActionBarPanel c = MediaPanelManager.getInstance().getController().getSecondaryBar();
		// The secondary action bar gets selected and total counts: all items when selecting and
		// zero when clearing, e.g. 12 of 12 or 0 of 12.
		if (selected) {
			c.onSelectionChanged(mDataProvider.getCount(), mDataProvider.getCount());
		} else {
			c.onSelectionChanged(0, mDataProvider.getCount());
		}
	}
	
	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
	}
	
	@Override
	public void onShown(Object... args) {
		super.onShown(args);
	}
	
	@Override
	public void onHidden(Object... args) {
		super.onHidden(args);
	}
	
	@Override
	protected boolean hasMediaItems() {
		// Checks the whole audio library rather than this panel's list; any audio returned counts
		// as having items.
		MediaControler mediaControler = MediaControler.getInstance();
		ArrayList imageList = mediaControler.getAllAudio(false, true);
		if (imageList == null || imageList.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
}
