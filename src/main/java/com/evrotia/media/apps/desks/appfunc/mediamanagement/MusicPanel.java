/*
 * Music screen that stacks a title bar over a list panel and forwards most selection, delete,
 * share and sort actions to the list. setMode picks the layout: in mode 8 the title bar is hidden
 * and the list fills the panel. setFileInfo hands an album or playlist source to the list and
 * fills the title bar with its name, summary and thumbnail; the thumbnail can arrive later through
 * onBCChange. Repaints are requested by raising a flag that animate consumes, and a refreshing
 * flag holds back relayouts and back-key handling.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaBroadCaster;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.media.apps.desks.appfunc.callbacks.BaseComponentFactory;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicPanel extends XPanel implements FileEngine.FileObserver,
		MediaBroadCaster.MediaBroadCasterObserver, ICleanable, EventSink, MediaSelectionActions {

	private MusicTitleBar titleBar = null;
	private MusicListPanel listPanel = null;
	/**
	 * Display mode, passed on to the list; modes 5, 8 and 9 get their own back navigation in
	 * handleCommand.
	 */
	private int mode;
	private FileInfo fileInfo = null;
	private Drawable thumbnailDrawable = null;
	private Activity activity = null;
	/**
	 * Raised by invalidate and cleared by the next animate call, which reports one extra frame for
	 * it.
	 */
	private boolean invalidated = false;
	/**
	 * While true, back keys are ignored and notifyDataChanged does not relayout.
	 */
	private boolean refreshing;

	public MusicPanel(Activity activity, int groupId, int x, int y, int width, int height) {
		super(groupId, x, y, width, height);
		setLayout(null);
		this.activity = activity;
		// Both children start with zero size; layout gives them their real bounds.
		titleBar = new MusicTitleBar(activity, groupId, 0, 0, 0, 0);
		addComponent(titleBar);
		listPanel = new MusicListPanel(activity, groupId, 0, 0, 0, 0);
		addComponent(listPanel);
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		super.layout(left, top, right, bottom);
		int titleHeight = DisplayHelper.getCurrent().getPixelSize(
				R.dimen.media_management_music_panel_title_bar_height);
		// In mode 8 the list takes the whole panel. Otherwise the title bar gets a fixed dimension
		// height at the top, and the list runs from the bar's bottom edge to the panel bottom; the
		// third and fourth arguments are right and bottom, not width and height.
		if (mode == 8) {
			listPanel.layout(0, 0, mWidth, mHeight);
		} else {
			titleBar.layout(0, 0, mWidth, titleHeight);
			listPanel.layout(0, titleBar.mY + titleBar.getHeight(), mWidth, mHeight);
		}
		// The callback is dispatched after both children have their bounds.
		CallbackRegistry.getInstance().dispatch(74L, 77, Boolean.valueOf(true));
	}

	public void setDataSource(BaseComponentFactory factory) {
		listPanel.setItemFactory(factory);
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (listPanel != null) {
			listPanel.setDisplayType(mode);
		}
		if (mode == 8) {
			titleBar.setVisible(false);
		} else {
			titleBar.setVisible(true);
		}
	}

	public int getMode() {
		return mode;
	}

	@Override
	public void handleEvent(Object... params) {
		// The list hands back an album a delete has emptied: back to the albums.
		handleCommand();
	}

	@Override
	public void handleCommand(Object... params) {
		// Back navigation depends on the mode. Modes 5, 8 and 9 each send a different argument
		// array on the same callback ids, and mode 8 also passes the current source in the fourth
		// slot, in the same shape PlaylistPanel uses to open a playlist. Any other mode does
		// nothing.
		switch (mode) {
			case 5:
				CallbackRegistry.getInstance().dispatch(64L, 59, new Object[]{Integer.valueOf(2)});
				break;

			case 8:
				CallbackRegistry.getInstance().dispatch(64L, 59,
						new Object[]{9, null, null, fileInfo});
				break;

			case 9:
				CallbackRegistry.getInstance().dispatch(64L, 59, new Object[]{Integer.valueOf(7)});
				break;
			default:
				break;
		}
	}

	@Override
	public void selectAll() {
		listPanel.selectAll();
	}

	@Override
	public void clearSelection() {
		listPanel.clearSelection();
	}

	@Override
	public void confirmDelete(int msgResId) {
		listPanel.confirmDelete(msgResId);
	}

	@Override
	public void shareSelected() {
		listPanel.shareSelected();
	}

	@Override
	public void openItem(FileInfo itemInfo) {
		listPanel.openItem(itemInfo);
	}

	@Override
	public void setSelectionMode(boolean selectMode) {
		listPanel.setSelectionMode(selectMode);
	}

	@Override
	public void showSortOptions() {
		listPanel.showSortOptions();
	}

	@Override
	public void setEditMode(boolean editMode) {
	}

	/**
	 * Both delete completions leave selection mode once the list has processed the result.
	 */
	public void deleteFinished(String filePath, boolean succeed) {
		listPanel.deleteFinished(filePath, succeed);
		setSelectionMode(false);
	}

	public void deleteFinished(ArrayList videoRealPaths, ArrayList videoBucketIds) {
		listPanel.deleteFinished(videoRealPaths, videoBucketIds);
		setSelectionMode(false);
	}

	public void filesAdded(ArrayList fileInfos, int additionType) {
		// Recently added playlist keeps its own content
		if (fileInfo == null || !(fileInfo instanceof PlayListInfo)
				|| ((PlayListInfo) fileInfo).type != 2) {
			// With no source, or with any source other than a type-2 playlist, the additions go to
			// the list.
			listPanel.filesAdded(fileInfos, additionType);
		}
	}

	public void filesRemoved(ArrayList fileInfos, int additionType) {
		listPanel.filesRemoved(fileInfos, additionType);
	}

	protected void loadThumbnail(String prefix, int dataId, String filePath) {
		// The panel itself is passed as the observer. When no bitmap comes back, the default music
		// icon is shown, and onBCChange swaps in a bitmap later if one arrives with a matching id.
		Bitmap thumbnail = ThumbnailManager.getInstance(mContext).getThumbnail(this, prefix, dataId,
				filePath);
		if (thumbnail != null) {
			thumbnailDrawable = new BitmapDrawable(thumbnail);
		} else {
			thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
					.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon);
		}
		titleBar.setIcon(thumbnailDrawable);
		invalidate();
	}

	protected void loadPlaylistThumbnail(String prefix, long dataId, ArrayList filePaths) {
		// Playlist ids 1 to 3 always use fixed drawables. Only other ids ask ThumbnailManager,
		// with the long id narrowed to int.
		if (dataId == 1L) {
			thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
					.getDrawable(R.drawable.mediamanagement_playlist_all);
		} else if (dataId == 2L) {
			thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
					.getDrawable(R.drawable.mediamanagement_playlist_recent_play);
		} else if (dataId == 3L) {
			thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
					.getDrawable(R.drawable.mediamanagement_playlist_recent_add);
		} else {
			Bitmap thumbnail = ThumbnailManager.getInstance(mContext).getPlayListThumbnail(this,
					prefix, (int) dataId, filePaths);
			if (thumbnail != null) {
				thumbnailDrawable = new BitmapDrawable(thumbnail);
			} else {
				thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_default);
			}
		}
		titleBar.setIcon(thumbnailDrawable);
		invalidate();
	}

	public void setFileInfo(FileInfo fileInfo) {
		// The list gets the source in every mode; the title bar is filled only outside mode 8,
		// where it is hidden.
		this.fileInfo = fileInfo;
		listPanel.setCurrentSource(fileInfo);
		if (mode != 8) {
			if (this.fileInfo instanceof Category) {
				titleBar.setIcon(MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon));
				titleBar.setLayoutMode(1);

				String albumName = fileInfo.alias;
				// The literal-first equals calls tolerate a null alias, so null, empty and
				// "<unknown>" all fall back to the localized unknown-album string.
				if ("<unknown>".equals(albumName) || "".equals(albumName) || albumName == null) {
					albumName = MediaManagementAdmin.sMediaUIManager.getContext().getResources()
							.getString(R.string.unknown_album_name);
				}
				titleBar.setTitle(albumName);
				Category category = (Category) fileInfo;

				// The album thumbnail is keyed by the first track's album id. An album with no
				// files uses -1 and keeps its previous summary.
				int dataId = -1;
				if (category.files != null && !category.files.isEmpty()) {
					AudioFile firstAudio = (AudioFile) category.files.get(0);
					dataId = firstAudio.albumId;
					titleBar.setSummary(firstAudio.author);
				}
				loadThumbnail("album_", dataId, this.fileInfo.thumbnailPath);
			} else if (this.fileInfo instanceof PlayListInfo) {
				titleBar.setIcon(MediaManagementAdmin.sMediaUIManager.getContext().getResources()
						.getDrawable(R.drawable.mediamanagement_playlist_default));
				titleBar.setLayoutMode(2);

				PlayListInfo playlistInfo = (PlayListInfo) this.fileInfo;
				titleBar.setTitle(playlistInfo.name);
				// The summary shows the playlist's item count.
				titleBar.setSummary(String.valueOf(playlistInfo.items.size()));
				// The sort style is loaded before it is read, and the items are sorted in place
				// before the thumbnail is built, so the thumbnail follows the list's current
				// order.
				listPanel.loadSortStyle();
				MusicPlayHelper.sortByStyle(listPanel.getSortStyle(), playlistInfo.items);
				loadPlaylistThumbnail("playlist_", playlistInfo.playlistId, playlistInfo.items);
			}
		}
	}

	@Override
	public void cleanup() {
		if (listPanel != null) {
			listPanel.cleanup();
		}
		fileInfo = null;
	}

	@Override
	public synchronized boolean onKey(KeyEvent event) {
		boolean ret = false;
		// Only the release of the back key is handled, and only while not refreshing. Children get
		// the key first; if none consumes it, the mode's back navigation runs and the key is
		// consumed. Every other event returns false.
		if (isRefreshEnabled() && KeyEvent.ACTION_UP == event.getAction()
				&& KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			ret = super.onKey(event);
			if (!ret) {
				handleCommand();
				ret = true;
			}
		}
		return ret;
	}

	public void onBCChange(int what, int id, Object result, List list) {
		// Recomputes the id the current source expects. A result counts only when what is 0, the
		// id matches and the bitmap is non-null; otherwise an album or playlist source falls back
		// to its default drawable. A source of any other type keeps the previous drawable.
		if (fileInfo != null) {
			if (fileInfo instanceof Category) {
				Category category = (Category) fileInfo;
				int dataId = -1;
				if (category.files != null && !category.files.isEmpty()) {
					AudioFile file = (AudioFile) category.files.get(0);
					dataId = file.albumId;
				}
				if (what == 0
						&& id == dataId && result != null) {
					thumbnailDrawable = new BitmapDrawable((Bitmap) result);
				} else {
					thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext()
							.getResources()
							.getDrawable(R.drawable.appfunc_mediamanagement_music_default_icon);
				}
			} else if (fileInfo instanceof PlayListInfo) {
				if (what == 0 && id == (int) ((PlayListInfo) fileInfo).playlistId
						&& result != null) {
					thumbnailDrawable = new BitmapDrawable((Bitmap) result);
				} else {
					thumbnailDrawable = MediaManagementAdmin.sMediaUIManager.getContext()
							.getResources()
							.getDrawable(R.drawable.mediamanagement_playlist_default);
				}
			}
			titleBar.setIcon(thumbnailDrawable);
			invalidate();
		}
	}

	public void setSelectable(boolean editable) {
		// Forwards the flag to the list as its reload flag.
		listPanel.setNeedsReload(editable);
	}

	@Override
	protected synchronized void onHide() {
		// In mode 8 the list keeps its edit state and the base hide step is skipped.
		if (mode != 8) {
			listPanel.applyEditMode(false, false);
			super.onHide();
		}
	}

	@Override
	public void deleteSelected() {
	}

	public void refreshList() {
		listPanel.loadSortStyle();
	}

	public void selectPlaylist(PlayListInfo fileInfo, boolean append) {
		if (listPanel != null) {
			listPanel.showPlaylistDeleteDialog(fileInfo, append, titleBar);
		}
	}

	/**
	 * This sets the title bar's summary line, not its title, then relayouts the bar.
	 */
	public void setTitle(String str) {
		if (titleBar != null) {
			titleBar.setSummary(str);
			titleBar.requestLayout();
		}
	}

	private boolean isRefreshEnabled() {
		return !refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		// Kept here for key handling and also mirrored into the list.
		this.refreshing = refreshing;
		listPanel.setRefreshing(refreshing);
	}

	public void notifyDataChanged() {
		if (!refreshing) {
			requestLayout();
		}
	}

	public void onPlaylistChanged(int sortStyle) {
		// Only playlist sources outside modes 5 and 8 react. The cached thumbnail is removed
		// first, so the reload builds a new one from the resorted items instead of returning the
		// old image.
		if (mode != 8
				&& mode != 5
				&& fileInfo instanceof PlayListInfo) {
			int dataId = (int) ((PlayListInfo) fileInfo).playlistId;
			ThumbnailManager.getInstance(mContext).removeThumbnai("playlist_", dataId);
			MusicPlayHelper.sortByStyle(sortStyle, ((PlayListInfo) fileInfo).items);
			loadPlaylistThumbnail("playlist_", dataId, ((PlayListInfo) fileInfo).items);
		}
	}

	@Override
	public void invalidate() {
		invalidated = true;
	}

	@Override
	protected boolean animate() {
		boolean more = false;
		// super.animate is always called. The result is true when the base asks for more frames or
		// a flag was pending. Example: after invalidate, animate returns true even if the base
		// returns false, and the call after that returns the base result alone.
		boolean reload = invalidated;
		if (invalidated) {
			invalidated = false;
		}
		more = super.animate() || reload;
		return more;
	}

	public void updateFileInfo(FileInfo oldFileInfo, boolean isImmediately){
		// Scrolls the list to the given file, either immediately or not, as the flag says.
		listPanel.scrollToFile(oldFileInfo, isImmediately);
	}
}
