/*
 * Grid of playlists built on the media delete panel. Item views are keyed by their PlayListInfo,
 * but saved positions are keyed by the playlist id as a string, because the playlist objects are
 * rebuilt. A click opens a playlist, or a naming dialog for the new-playlist entry. Entering
 * select or edit mode is refused with a toast when there are too few playlists or no audio.
 * Deletions go to MediaControler with a callback, and deleteFinished prunes the adapter and
 * refreshes the grid.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.RemoteException;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.FileInfo;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.core.ui.bar.SelectionCountListener;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlaybackServiceInterface;

import java.util.ArrayList;

public class PlaylistPanel extends MediaDeletePanel {
	
	/**
	 * Used to send the broadcast in deleteSelected.
	 */
	private Activity activity = null;
	
	/**
	 * Set when entering edit mode was refused, so that the next item click
	 * does not open a playlist.
	 */
	private boolean skipNextAction;
	
	public PlaylistPanel(final Activity context, final int id,
	        final int x, final int y) {
		super(context, id, x, y);
		this.activity = context;
		// The icon sizes are set once, at construction, from the shadow drawable's padding.
		this.initIconSizes();
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		// The callback is dispatched before the base layout runs.
		CallbackRegistry.getInstance().dispatch(74L, 77, true);
	    super.layout(left, top, right, bottom);
	}
	
	@Override
	protected boolean isDataEmpty() {
		// Outside edit mode, the second argument of the audio query is true. The panel counts as
		// empty when the base reports empty or the audio list has no entries; a null audio list
		// leaves only the base result.
		boolean musicIsHide = !editMode;
		ArrayList<FileInfo> allAudio = MediaControler.getInstance().getAllAudio(true, musicIsHide);
		boolean isEmpy = super.isDataEmpty();
		if (allAudio != null) {
			isEmpy |= allAudio.size() == 0;
		}
		return isEmpy;
	}

	private void initIconSizes() {
		final Context context = MediaManagementAdmin.sMediaManager
				.getContext();
		final Resources res = context.getResources();
		final NinePatchDrawable d = (NinePatchDrawable) res.getDrawable(R.drawable.mediamanagement_playlist_shadow);
		
		final Rect shadowPadding = new Rect();
		if (d != null) {
			d.getPadding(shadowPadding);
		}
		// Example: a 120 px icon width with 4 px left and 4 px right shadow padding gives
		// iconWidth 112.
		final int width = mAppFuncHelper.getPixelSize(R.dimen.media_management_playlist_icon_width);
		final int height = mAppFuncHelper.getPixelSize(R.dimen.media_management_playlist_icon_height);
		// Width is reduced by the horizontal shadow padding and height by the vertical padding.
		iconWidth = width - shadowPadding.left - shadowPadding.right;
		iconHeight = height - shadowPadding.bottom - shadowPadding.top;
		
		if (DeviceInfo.isM9()) {
			// The m9 offsets are crossed: the height offset is taken from width and the width
			// offset from height.
			iconWidth -= mAppFuncHelper.getPixelSize(R.dimen.media_management_playlist_icon_height_offset_m9);
			iconHeight -= mAppFuncHelper.getPixelSize(R.dimen.media_management_playlist_icon_width_offset_m9);
		}
	}

	@Override
	public void handleEvent(Object... params) {
		// Every event is ignored while skipNextAction is set, and the flag is cleared after every
		// event, so one refusal skips exactly one click.
		if (params.length > 0
				&& params[0] instanceof PlayListItem && !skipNextAction) {
			final PlayListItem item = (PlayListItem) params[0];
			final PlayListInfo playListInfo = (PlayListInfo) item.fileInfo;
			// type 5 is the entry for creating a new playlist
			if (playListInfo.type == 5) {
				ArrayList<PlayListInfo> playlists = MediaControler
						.getInstance().getCustomPlayListInfos(null);
				// The default name ends with the custom playlist count plus one, so with three
				// custom playlists the suffix is 4.
				new PlayListNameDialog(MediaManagementAdmin.sMediaUIManager
						.getContext(), null, null).show(
						MediaManagementAdmin.sMediaUIManager.getContext()
						        .getString(R.string.playlist_dialog_new_title),
						MediaManagementAdmin.sMediaUIManager.getContext()
						        .getString(R.string.new_default_name)
						        + (playlists.size() + 1));
			} else {
				// Any other playlist is opened through the same callback and argument shape that
				// MusicPanel sends in mode 8.
				CallbackRegistry.getInstance().dispatch(64L, 59,
						new Object[] { 9, null, null, playListInfo });
			}
		}
		skipNextAction = false;
	}

	@Override
    protected void performDelete(final ArrayList<String> ids) {
		// The outcome comes back through the callback object built on this panel.
		MediaControler.getInstance().deletePlayLists(ids, new DeletePlaylistCallback(this));
	}
	
	@Override
	protected String getEmptyText() {
		return MediaManagementAdmin.sMediaManager.getContext()
				.getResources().getString(R.string.appfunc_mediamanagement_no_muisc_data);
	}

	@Override
	public void deleteByCategories(ArrayList<FileInfo> list) {
		// Views are dropped from itemComponents, keyed by the FileInfo itself, before the delete
		// is attempted.
		ArrayList<String> ids = new ArrayList<String>();
		for (FileInfo fileInfo : list) {
			itemComponents.remove(fileInfo);
			ids.add(String.valueOf(((PlayListInfo)fileInfo).playlistId));
		}
		performDelete(ids);
	}

	@Override
	public void deleteCategory(FileInfo mediaInfo) {
		itemComponents.remove(mediaInfo);
		
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(String.valueOf(((PlayListInfo) mediaInfo).playlistId));
		performDelete(ids);
	}
	
	@Override
	public synchronized void deleteFinished(final ArrayList<String> successIds,
            final ArrayList<String> failedIds) {
		// pathComponents is filled only while refreshItems runs and is cleared on both sides of
		// that call.
		pathComponents.clear();
		// Success ids take precedence: failed ids are reported only when no success list is given.
		// Selected items whose id succeeded are removed from the adapter's list and kept in
		// pathComponents for the refresh.
		if (successIds != null) {
			MediaFileAdapter adapter = (MediaFileAdapter)mDataProvider;
			ArrayList<FileInfo> fileItems = adapter.getFileItems();
			for (Selectable selectable : selectedFiles) {
				PlayListItem item = (PlayListItem)selectable;
				PlayListInfo info = item.getPlayList();
				if (successIds.contains(String.valueOf(info.playlistId))) {
					fileItems.remove(info);
					pathComponents.put(String.valueOf(info.playlistId), item);
				}
			}
			adapter.setFileItems(fileItems);
	        ToastUtil.show(R.string.delete_success, Toast.LENGTH_SHORT);
	        refreshItems();
		} else if (failedIds != null) {
	        ToastUtil.show(
	        		MediaManagementAdmin.sMediaUIManager
	        		        .getContext()
	        		        .getString(R.string.delete_failed),
	        		Toast.LENGTH_SHORT);
		}
		pathComponents.clear();
		// Select mode is left in every case, including when both lists are null.
		setSelectMode(false);
	}

	@Override
	protected void savePositions() {
		// Every child is assumed to hold a PlayListInfo; the keys match getPositionKey.
		savedPositions.clear();
		FileInfo fileInfo;
		Point point;
		for (MediaItemView child : itemComponents.values()) {
			fileInfo = child.getFileInfo();
			point = new Point(child.mX, child.mY);
			savedPositions.put(String.valueOf(((PlayListInfo)fileInfo).playlistId), point);
		}
	}

	@Override
	protected Object getPositionKey(FileInfo fileInfo) {
		// Playlists are reloaded on each layout, so the id, not the object, finds the saved spot.
		return String.valueOf(((PlayListInfo) fileInfo).playlistId);
	}

	@Override
	protected void applySelectMode(boolean selected, boolean left2right) {
		// Turning selection off always reaches the base. Example: with exactly 4 playlists,
		// turning it on is refused and the next click is skipped; with 5 it proceeds as long as
		// audio exists.
		if (selected) {
			// 如果播放列表项目不超过4或者列表为空，提示：“无选中的播放列表项”
			if (mDataProvider.getCount() <= 4 || isDataEmpty()) {
				skipNextAction = true;
				ToastUtil.show(R.string.playlist_no_item_to_operate, Toast.LENGTH_LONG);
				return;
			}
		}
		super.applySelectMode(selected, left2right);
	}

    @Override
	public void onTargetChanged(int index) {
    	// do nothing
    }
    
	/**
	 * default: return <code>null</code> 
	 * @return current true selected PlaylistInfo
	 */
	public PlayListInfo getSelectedPlaylist() {
		FileInfo selectedP = null;
		// When several items are selected, the last one met in itemComponents' iteration order
		// wins.
		for (final MediaItemView child : itemComponents.values()) {
			if (child != null && child instanceof Selectable
			        && ((Selectable) child).isSelected()) {
				selectedP = child.getFileInfo();
			}
		}
		return selectedP instanceof PlayListInfo ?
				(PlayListInfo)selectedP : null;
	}
	
	/**
	 * Updates the shown name of the given playlist.
	 * @param playlist -- the updated playlist info
	 */
	public void refreshPlaylist(final PlayListInfo playlist) {
		// Only the first child with a matching id is renamed. The panel then leaves selection mode
		// and relayouts.
		for (final MediaItemView child : itemComponents.values()) {
			if (((PlayListInfo) child.getFileInfo()).playlistId == playlist.playlistId) {
				child.setLabelText(playlist.name);
				break;
			}
		}
		setSelectionMode(false);
		requestLayout();
	}

	@Override
	public void onSelectionChanged(boolean isAll, Selectable selectable) {
		// The arguments are ignored: the selected count is recounted over all children and sent,
		// with the adapter's item count, to the secondary bar.
		SelectionCountListener panel = (SelectionCountListener) MediaPanelManager
		        .getInstance()
		        .getController()
		        .getSecondaryBar();
		int count = 0;
		for (MediaItemView child : itemComponents.values()) {
			if (child != null && child instanceof Selectable
			        && ((Selectable) child).isSelected()) {
				count++;
			}
		}
		panel.onSelectionChanged(count, mDataProvider.getCount());
	}
	
	public void filesAdded(ArrayList<FileInfo> info, int type) {
		// Only type 1 triggers a relayout; filesRemoved below follows the same rule.
		if (type == 1) {
			requestLayout();
		}
	}

	public void filesRemoved(ArrayList<FileInfo> info, int type) {
		if (type == 1) {
			requestLayout();
		}
	}

	@Override
	public void deleteSelected() {
		// Without a playback service, the playing id stays -1 and no item is checked; a
		// RemoteException also leaves it at -1.
		MusicPlaybackServiceInterface plauService = MusicPlayHelper.getService();
		long playingId = -1;
		if (plauService != null) {
			try {
				playingId = plauService.getAudioId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Selected playlists are not deleted here. Their ids go to resetMediaHideDatas with 9, and
		// a hide broadcast is sent once for every item whose thumbnail id equals the playing audio
		// id, which can mean several broadcasts.
		ArrayList<FileInfo> selectedPlaylist = getSelectedItems();
		ArrayList<String> selectedPlaylistIds = new ArrayList<String>();
		if (selectedPlaylist != null && !selectedPlaylist.isEmpty()) {
			PlayListInfo playlist;
			for (FileInfo playListInfo : selectedPlaylist) {
				playlist = (PlayListInfo) playListInfo;
				selectedPlaylistIds.add(playlist.playlistId + "");
				if (plauService != null) {
					for (FileInfo item : playlist.items) {
						if (item.thumbnailId == playingId) {
							Intent intent = new Intent("audio_file_be_hide");
							activity.sendBroadcast(intent);
						}
					}
				}

			}
		}

		MediaControler.getInstance().resetMediaHideDatas(
				9, selectedPlaylistIds);
		// Edit mode is then left and the callback is notified.
		setEditMode(false);
		CallbackRegistry.getInstance().dispatch(74L, 78, null);
	}
	
	@Override
	public void setEditMode(boolean enable) {
		// Enabling is refused when there is no audio at all, or when there are 4 or fewer
		// playlists and no hidden files are counted under 9. Disabling always reaches the base.
		int hideFileCount = MediaControler.getInstance().getHideFileCount(9);
		ArrayList<FileInfo> allAudio = MediaControler.getInstance().getAllAudio(true, false);
		boolean isEmpty = false;
		if (allAudio != null) {
			isEmpty = allAudio.size() == 0;
		}

		if (enable && (isEmpty || (mDataProvider.getCount() <= 4 && hideFileCount <= 0))) {
			ToastUtil.show(R.string.playlist_no_item_to_operate, Toast.LENGTH_LONG);
		} else {
			super.setEditMode(enable);
		}
	}

	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
	}

	@Override
	public void onHidden(final Object... params) {
		super.onHidden(params);
	}

	@Override
	public void onShown(Object... params) {
		super.onShown(params);
		// The playback helper is refreshed after the base show step.
		MusicPlayHelper.refresh();
	}

}
