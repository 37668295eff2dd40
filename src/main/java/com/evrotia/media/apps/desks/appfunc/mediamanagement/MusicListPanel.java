/*
 * Shows a scrollable list of audio files that can switch into a selection mode, either on a long
 * press or when asked to. The selected, editing and playing flags live on the AudioFile objects
 * themselves, and selection counts go to an edit bar chosen by displayType. Each source keeps its
 * own sort style in MediaSettings, keyed by a category uri or a playlist id, and every layout
 * re-sorts the list unless displayType is 8. File engine callbacks add rows to and remove rows
 * from the adapter's list. A deletion first saves each row's position, so that once the fade-out
 * animation (id 1) ends, the rows that remain can slide from their old places to their new ones.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.SortUtil;
import com.go.media.util.ToastUtil;
import com.go.media.util.device.DeviceInfo;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IDisplayedDialogHandler;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaConfirmDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaSingChoiceDialog;
import com.evrotia.media.apps.appicon.SlidingPanel;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationCallback;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MusicListPanel extends ListPanel implements GestureDetector.OnGestureListener, FileEngine.FileObserver, ICleanable, AnimationCallback, SelectionChangeListener, MediaSelectionActions {
	/**
	 * Read by sortFiles: 0 sorts by title ascending, 1 by modified date descending, and any other
	 * value leaves the order unchanged.
	 */
	protected int sortStyle = 0;
	private GestureDetector gestureDetector = null;
	private boolean editMode = false;
	/**
	 * One-shot flag: the next layout clears it and fades the rows in.
	 */
	private boolean needsReload = false;
	/**
	 * Maps an item's dbId to the Point its row had before a deletion; refreshSelectionState reads
	 * it and then empties it.
	 */
	private HashMap savedPositions = new HashMap();
	private int lastSortStyle = sortStyle;

	/**
	 * Chooses "delete" over "remove" wording in getResultStringId and confirmPlaylistRemoval;
	 * confirmDelete sets it true, and showPlaylistDeleteDialog copies the caller's flag into it.
	 */
	protected boolean deleteMode = false;
	/**
	 * Either a Category or a PlayListInfo; its uri or playlist id is the sort-style key, and a
	 * playlist of type 2 or 4 makes filesAdded ignore new files.
	 */
	private FileInfo currentSource = null;

	private IMediaManager mediaManager = MediaManagementAdmin.sMediaManager;
	protected IMediaConfirmDialog confirmDialog;

	/**
	 * When true, notifyDataChanged does not request a layout.
	 */
	private boolean inactive;
	private MediaSettings sortStore;

	/**
	 * The last row focused through setFocusedComponent(..., true); touches and layouts unfocus it
	 * but keep the reference.
	 */
	private AudioItemPanel focusedComponent;
	private int displayType;
	/**
	 * While true, onKey passes every event straight to super and notifyDataChanged skips relayout.
	 */
	private boolean refreshing;
	private BroadcastReceiver playReceiver;
	/**
	 * openItem uses this as the only song when nothing is selected, then clears it.
	 */
	AudioFile pendingFile;

	public MusicListPanel(Activity activity, int id, int x, int y, int width, int height) {
		super(activity, id, x, y, width, height);
		// The main-looper Handler makes the detector post its long-press timing to the UI thread.
		gestureDetector = new GestureDetector(activity, this, new Handler(Looper.getMainLooper()));
		sortStore = MediaSettings.peekInstance();
		registerPlayReceiver();
	}

	@Override
	public synchronized boolean onKey(KeyEvent event) {
		// The panel consumes a key itself only when it is a BACK key-up, no refresh is running,
		// displayType is not 8 and edit mode is on; that key leaves selection mode, and every
		// other event goes to super.
		if (isNotRefreshing() && event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && displayType != 8 && editMode) {
				setSelectionMode(false);
			} else {
				return super.onKey(event);
			}
		} else
			return super.onKey(event);
		return true;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Clears the highlight of the previously focused row before the gesture detector sees the
		// event.
		setFocusedComponent(focusedComponent, false);
		// Only onLongPress acts here; the other gesture callbacks return false, and super.onTouch
		// still gets the event.
		gestureDetector.onTouchEvent(event);
		return super.onTouch(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Selection mode starts only when it is not already on and the adapter list holds at least
		// one file; the vibration fires even on an empty list.
		if (!editMode) {
			DisplayHelper.getCurrent().vibrate(new long[] { 0, 30 }, -1);
			MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
			ArrayList fileItems = adapter.getFileItems();
			if (fileItems != null && fileItems.size() > 0) {
				setSelectionMode(true);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void selectAll() {
		setAllSelected(true);
	}

	/**
	 * Flags every AudioFile, then reports the count against getCount, which includes any non-audio
	 * items: with 12 items, selecting reports (12, 12) and clearing reports (0, 12).
	 */
	private void setAllSelected(boolean select) {
		int childCount = itemFactory.getCount();
		for (int i = 0; i < childCount; i++) {
			Object data = itemFactory.getItem(i);
			if (data != null && data instanceof AudioFile) {
				AudioFile file = (AudioFile) data;
				file.mSelected = select;
			}
		}
		MediaEditBar editBar = null;
		// Chooses the bar the same way getActiveSelector does, but casts it without a type check.
		if (displayType == 8) {
			editBar = (MediaEditBar) MediaPanelManager.getInstance().getController().getPrimaryBar();
		} else {
			editBar = (MediaEditBar) MediaPanelManager.getInstance().getController().getSecondaryBar();
		}
		if (select) {
			editBar.onSelectionChanged(childCount, childCount);
		} else {
			editBar.onSelectionChanged(0, childCount);
		}
		invalidate();
	}

	@Override
	public void showSortOptions() {
		showSortDialog();
	}

	@Override
	public void onSelectionChanged(boolean mode, Selectable item) {
		int count = 0;
		MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
		ArrayList fileItems = adapter.getFileItems();
		int totalSize = fileItems.size();
		for (int i = 0; i < totalSize; i++) {
			if (((AudioFile) fileItems.get(i)).mSelected) {
				count++;
			}
		}

		notifySelection(count, totalSize);
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		// The list is sorted before super.layout so rows are placed in sorted order; the bar
		// state, the one-shot fade-in and the published id order all follow from that layout.
		setFocusedComponent(focusedComponent, false);
		if (displayType != 8) {
			sortFiles(sortStyle);
		}
		super.layout(left, top, right, bottom);
		if (displayType != 8) {
			if (editMode) {
				MediaPanelManager.getInstance().getController().showSecondaryBar(false);
			} else {
				MediaPanelManager.getInstance().getController().hideSecondaryBar(false);
			}
		} else {
			// For displayType 8 the primary bar is refreshed through applyEditMode without
			// animation, instead of the secondary bar being shown or hidden.
			applyEditMode(editMode, false);
		}
		if (needsReload) {
			needsReload = false;
			animateSelectedIn();
		}
		// Publishes the ids in the current sorted order; getAllIds gives null for an empty list.
		MusicPlayHelper.setDisplayedIds(displayType, getAllIds());
	}

	@Override
	public void openItem(FileInfo file) {
		ArrayList items = getSelectedFiles();
		if (file != null && !(file instanceof AudioFile)) {
			// pendingFile is used only when nothing is selected; otherwise it stays set.
			if (pendingFile != null && items.size() == 0) {
				items.add(pendingFile);
				pendingFile = null;
			}
			((PlayListInfo) file).items = items;
			MediaControler.getInstance().savePlayList((PlayListInfo) file, items);

			ThumbnailManager.getInstance(mContext).removeThumbnai("playlist_", (int) ((PlayListInfo) file).playlistId);

			CallbackRegistry.getInstance().dispatch(64L, 59, new Object[] { 10, null, null, file });
		} else {
			showAddToPlaylistDialog(file);
		}
	}

	/**
	 * Returns the flagged AudioFiles in adapter order, or an empty list when none are flagged.
	 */
	private ArrayList getSelectedFiles() {
		ArrayList files = new ArrayList();
		int count = itemFactory.getCount();
		for (int i = 0; i < count; i++) {
			Object data = itemFactory.getItem(i);
			if (data != null && data instanceof AudioFile) {
				AudioFile file = (AudioFile) data;
				if (file.mSelected) {
					files.add(file);
				}
			}
		}
		return files;
	}

	private void showAddToPlaylistDialog(final FileInfo file) {
		final Dialog dialog = MediaManagementAdmin.getBaseDialog();
		final ArrayList playlists = MediaControler.getInstance().getCustomPlayListInfosWithFilter(null);
		View viewContain = LayoutInflater.from(MediaManagementAdmin.sMediaManager.getContext()).inflate(R.layout.music_playlist_add_dialog, null);
		Button okBtn = (Button) viewContain.findViewById(R.id.music_playlist_add_dailog_ok);
		Button cancleBtn = (Button) viewContain.findViewById(R.id.music_playlist_add_dailog_cancle);
		cancleBtn.setOnClickListener(new DismissClickListener(this, dialog));
		LinearLayout radioGroup = (LinearLayout) viewContain.findViewById(R.id.music_palylist_add_select_radio_group);
		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.height = MediaManagementAdmin.sMediaManager.getContext().getResources().getDimensionPixelSize(R.dimen.playlist_delete_add_dialog_height);
		contentParams.width = MediaManagementAdmin.sMediaManager.getContext().getResources().getDimensionPixelSize(R.dimen.playlist_delete_add_dialog_width);
		ArrayList radioBtnArrs = new ArrayList();
		// Adds one radio row per playlist plus a final create row; all rows share radioBtnArrs so
		// SingleChoiceListener can treat them as one group.
		if (playlists != null && !playlists.isEmpty()) {
			int size = playlists.size();
			// the extra last row offers creating a new playlist
			for (int i = 0; i <= size; i++) {
				View view = View.inflate(MediaManagementAdmin.sMediaManager.getContext(), R.layout.music_playlist_add_dialog_select_item, null);
				final TextView text = (TextView) view.findViewById(R.id.music_playlist_add_name);
				final RadioButton button = (RadioButton) view.findViewById(R.id.music_palylist_add_select);
				radioBtnArrs.add(button);
				// The same growing list goes to each listener, so by the end of the loop every
				// listener sees every button.
				button.setOnCheckedChangeListener(new SingleChoiceListener(this, radioBtnArrs));
				if (i == size) {
					text.setText(R.string.playlist_dialog_add_create_playlist);
				} else {
					text.setText(((PlayListInfo) playlists.get(i)).name);
				}
				view.setOnClickListener(new CheckClickListener(this, button));
				radioGroup.addView(view);
			}
			okBtn.setOnClickListener(new AddToPlaylistClickListener(this, radioBtnArrs, playlists, file, dialog));
		} else {
			TextView noDataTextView = (TextView) viewContain.findViewById(R.id.music_palylist_add_no_data);
			noDataTextView.setVisibility(View.VISIBLE);
			contentParams.height = MediaManagementAdmin.sMediaManager.getContext().getResources().getDimensionPixelSize(R.dimen.playlist_delete_add_dialog_nodata_height);
			okBtn.setText(R.string.playlist_dialog_add_create);
			okBtn.setOnClickListener(new NewPlaylistClickListener(this, file, dialog));
		}
		// The height and width set from dimension resources replace the WRAP_CONTENT values given
		// at construction.
		dialog.addContentView(viewContain, contentParams);
		dialog.show();
		// The dialog is handed to the root view only when that view implements
		// IDisplayedDialogHandler.
		View rootView = MediaManagementAdmin.sMediaUIManager.getRootView();
		if (rootView instanceof IDisplayedDialogHandler) {
			((IDisplayedDialogHandler) rootView).setDisplayedDialog(dialog);
		}
	}

	@Override
	public void clearSelection() {
		setAllSelected(false);
	}

	@Override
	public void setSelectionMode(boolean selected) {
		setEditModeAnimated(selected);
	}

	protected void setEditModeAnimated(boolean editMode) {
		applyEditMode(editMode, true);
	}

	/**
	 * Outside displayType 8, every selection is cleared when entering or leaving edit mode. In 8
	 * the selections survive and are counted, so favourites with 2 of 5 flagged report (2, 5).
	 */
	protected void applyEditMode(boolean editMode, boolean animate) {
		this.editMode = editMode;
		boolean inFavorites = displayType == 8;
		int selectedCount = 0;
		int count = itemFactory.getCount();
		for (int i = 0; i < count; i++) {
			Object data = itemFactory.getItem(i);
			if (data != null && data instanceof AudioFile) {
				AudioFile file = (AudioFile) data;
				file.mIsEditMode = this.editMode;

				if (!inFavorites) {
					file.mSelected = false;
				} else if (file.mSelected) {
					selectedCount++;
				}
			}
		}

		this.editMode = editMode;
		// Favourites reset their bar, with any exception from resetState swallowed, and republish
		// counts. Elsewhere the secondary bar is shown on entry; on exit it gets (0, total),
		// because selectedCount is only counted in favourites, and is then hidden.
		if (inFavorites) {
			MediaEditBar selector = getActiveSelector();
			if (selector != null) {
				try {
					selector.resetState();
				} catch (Exception e) {
				}
			}
			notifySelection(selectedCount, itemFactory.getCount());
		} else if (this.editMode) {
			MediaPanelManager.getInstance().getController().showSecondaryBar(animate);
		} else {
			notifySelection(selectedCount, itemFactory.getCount());
			MediaPanelManager.getInstance().getController().hideSecondaryBar(animate);
		}
	}

	@Override
	public void setEditMode(boolean mode) {
	}

	@Override
	public void confirmDelete(int msgResId) {
		// The value is passed on as the string resource for the confirmation message.
		deleteMode = true;
		// The confirm dialog's positive button runs DeleteFromLibraryListener.
		showDeleteConfirm(msgResId);
	}

	@Override
	public void deleteSelected() {
	}

	@Override
	public void shareSelected() {
	}

	/**
	 * Option labels come from a string-array resource looked up by name in the host context's
	 * package; the current sortStyle is preselected, and ChoiceClickListener handles the pick.
	 */
	protected void showSortDialog() {
		IMediaSingChoiceDialog dialog = MediaManagementAdmin.getSingChoiceDialog();
		dialog.show();
		dialog.setTitle(mediaManager.getContext().getString(R.string.sorting_dialog_title));
		Resources r = MediaManagementAdmin.sMediaManager.getGoLauncher().getResources();
		int resId = r.getIdentifier("appfunc_mediamanagement_select_sort_style", "array", MediaManagementAdmin.sMediaManager.getGoLauncher().getApplicationContext().getPackageName());
		CharSequence[] items = r.getTextArray(resId);

		dialog.setItemData(items, sortStyle, true);

		dialog.setOnItemClickListener(new ChoiceClickListener(this));
	}

	/**
	 * Sorts the adapter's list in place by passing a getter name and a direction to SortUtil; a
	 * null list is left alone.
	 */
	protected void sortFiles(int sortStyle) {
		MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
		ArrayList fileItems = adapter.getFileItems();
		if (fileItems != null) {
			switch (sortStyle) {
			case 0:
				SortUtil.sort(fileItems, "getTitle", null, null, "ASC");
				break;
			case 1:
				SortUtil.sort(fileItems, "getModifiedDate", null, null, "DESC");
				break;
			}
		}
	}

	/**
	 * Skips relayout while the panel is inactive or refreshing.
	 */
	public void notifyDataChanged() {
		if (!inactive && !refreshing) {
			requestLayout();
		}
	}

	@Override
	public void filesAdded(ArrayList files, int category) {
		// Accepts only category 1 and a source that is not a type 2 or 4 playlist. New files are
		// appended only if the list does not already contain them, going by equals, and the next
		// layout re-sorts them.
		boolean bRefresh = true;
		if (currentSource instanceof PlayListInfo) {
			PlayListInfo info = (PlayListInfo) currentSource;
			bRefresh = (info.type != 4 && info.type != 2);
		}
		if (category != 1 || !bRefresh)
			return;
		MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
		ArrayList fileItems = adapter.getFileItems();
		FileInfo info = null;
		int size = files.size();
		for (int i = 0; i < size; i++) {
			info = (FileInfo) files.get(i);
			if (!fileItems.contains(info)) {
				fileItems.add(info);
			}
		}
		XPanel panel = getAttachPanel();
		if (panel instanceof MusicPanel) {
			// In displayType 9 the panel title shows the item count.
			if (displayType == 9) {
				((MusicPanel) panel).setTitle(String.valueOf(itemFactory.getCount()));
			}
		}

		MediaPanelManager.notifyAdapterChanged(itemFactory);
		requestLayout();
	}

	/**
	 * The null guard lets both the constructor and onShow call this; cleanup nulls the field so a
	 * later onShow registers again. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
	 */
	private void registerPlayReceiver() {
		if (playReceiver == null) {
			playReceiver = new MediaPlayChangedReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("media_play_changed");
			mContext.registerReceiver(playReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Marks every AudioFile whose dbId equals id as playing and all others as not; an id not in
	 * the list clears every flag.
	 */
	protected void setPlayingId(long id) {
		int count = itemFactory.getCount();
		for (int i = 0; i < count; i++) {
			Object data = itemFactory.getItem(i);
			if (data != null && data instanceof AudioFile) {
				AudioFile file = (AudioFile) data;
				if (file.dbId == id) {
					file.mIsPlaying = true;
				} else {
					file.mIsPlaying = false;
				}
			}
		}
		invalidate();
	}

	@Override
	public void filesRemoved(ArrayList removedFiles, int category) {
		if (category == 1) {
			MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
			ArrayList fileItems = adapter.getFileItems();
			// removeAll matches by equals, so each list element equal to any removed file is
			// dropped.
			fileItems.removeAll(removedFiles);
			XPanel panel = getAttachPanel();
			if (panel instanceof MusicPanel) {
				if (displayType == 9) {
					((MusicPanel) panel).setTitle(String.valueOf(itemFactory.getCount()));
				}
			}

			MediaPanelManager.notifyAdapterChanged(itemFactory);
			requestLayout();
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Leaving edit mode without animation clears selections outside favourites and updates the
		// bars before the receiver is unregistered.
		applyEditMode(false, false);
		if (playReceiver != null) {
			mContext.unregisterReceiver(playReceiver);
			playReceiver = null;
		}
		savedPositions.clear();
	}

	private void animateSelectedIn() {
		// No fade-in runs when DeviceInfo.getLevel() is 3. Otherwise each row is made fully
		// transparent and given an animation with its current mX/mY, all started as id 0 so that
		// onEnd calls finishOpening.
		if (DeviceInfo.getLevel() != 3) {
			ArrayList animations = new ArrayList();
			ArrayList components = mStoreComponent;
			int size = components.size();
			for (int i = 0; i < size; i++) {
				XComponent component = (XComponent) components.get(i);
				if (component != null && component instanceof AudioItemPanel) {
					AudioItemPanel mp = (AudioItemPanel) component;
					mp.setAlpha(0x00);
					animations.add(mp.startAnimation(15, 0, 0, component.mX,
							component.mY, new FadeInListener(this, mp), true));
				}
			}
			startAnimations(0, animations);
		}
	}

	/**
	 * Animates only rows whose fullFilePath is in paths, as id 1, so finishClosing runs when they
	 * end; selection mode is left at once rather than after the animation.
	 */
	private void animateRemoved(ArrayList paths) {
		ArrayList animations = new ArrayList();
		ArrayList components = mStoreComponent;
		int size = components.size();
		for (int i = 0; i < size; i++) {
			XComponent component = (XComponent) components.get(i);
			if (component != null && component instanceof AudioItemPanel) {
				AudioItemPanel mp = (AudioItemPanel) component;
				AudioFile file = mp.getAudioFile();
				if (containsPath(file.fullFilePath, paths)) {
					mp.setAlpha(0x00);
					animations.add(mp.startAnimation(10, component.mX,
							component.mY, mWidth, component.mY, new FadeOutListener(this, mp), true));
				}
			}
		}
		startAnimations(1, animations);
		setSelectionMode(false);
	}

	private boolean containsPath(String path, ArrayList paths) {
		if (path != null) {
			Iterator iter = paths.iterator();
			String tempPath = null;
			while (iter.hasNext()) {
				tempPath = (String) iter.next();
				if (path.equals(tempPath)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linear scan; a null array never contains the id.
	 */
	boolean containsId(long id, long[] ids) {

		if (ids != null) {
			for (long key : ids) {
				if (id == key) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs after removal: in displayType 9 it refreshes the title and the parent's playlist state,
	 * requests layout, then animates each row that has a saved position from there to its mX/mY as
	 * id 2. Rows with no saved entry stay put.
	 */
	private void refreshSelectionState() {
		XPanel panel = getAttachPanel();
		if (panel instanceof MusicPanel) {
			if (displayType == 9) {
				MusicPanel musicPanel = (MusicPanel) panel;
				musicPanel.setTitle(new StringBuilder(String.valueOf(itemFactory.getCount())).toString());
				musicPanel.onPlaylistChanged(sortStyle);
			}
		}

		requestLayout();
		ArrayList animations = new ArrayList();
		ArrayList components = mStoreComponent;
		int size = components.size();
		for (int i = 0; i < size; i++) {
			XComponent component = (XComponent) components.get(i);
			if (component != null && component instanceof AudioItemPanel) {
				AudioItemPanel mp = (AudioItemPanel) component;
				AudioFile file = mp.getAudioFile();
				Point p = (Point) savedPositions.get(file.dbId);

				if (p != null) {
					animations.add(mp.startAnimation(10, p.x, p.y,
							component.mX, component.mY, null, true));
				}
			}
		}
		savedPositions.clear();
		startAnimations(2, animations);
	}

	@Override
	public void deleteFinished(String path, boolean deleteSuccess) {
		if (deleteSuccess) {
			AudioFile ai = null;
			for (int i = 0, size = itemFactory.getCount(); i < size; i++) {
				AudioFile item = (AudioFile) itemFactory.getItem(i);
				if (item != null && item.mSelected) {
					ai = item;
					break;
				}
			}
			if (ai != null) {
				MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
				ArrayList fileItems = adapter.getFileItems();
				fileItems.remove(ai);

			}
			ToastUtil.show(R.string.delete_success, Toast.LENGTH_SHORT);
			requestLayout();
			MediaPanelManager.notifyAdapterChanged(itemFactory);
		} else {
			ToastUtil.show(R.string.delete_failed, Toast.LENGTH_SHORT);
		}
	}

	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}

	@Override
	public void onStart(int animId, Object[] params) {
	}

	@Override
	public void onEnd(int animId, Object[] param) {
		// These ids match the ones passed to startAnimations by animateSelectedIn (0),
		// animateRemoved (1) and refreshSelectionState (2).
		switch (animId) {
		case 0:
			finishOpening();
			break;
		case 1:
			finishClosing();
			break;
		case 2:
			finishUpdate();
			break;
		}
	}

	private void finishOpening() {

	}

	private void finishClosing() {
		// A displayType 5 list left empty hands null to its parent EventSink; any other case
		// re-lays out and slides the remaining rows.
		if (itemFactory.getCount() == 0 && displayType == 5) {
			EventSink parent = (EventSink) getAttachPanel();
			parent.handleEvent(null);
		} else {
			refreshSelectionState();
		}
	}

	private void finishUpdate() {

	}

	public void setDisplayType(int type) {
		displayType = type;
	}

	/**
	 * A source that is neither a Category nor a PlayListInfo stores nothing, but the parent
	 * MusicPanel is still notified.
	 */
	public void saveSortStyle() {
		String key = null;
		if (currentSource != null) {
			if (currentSource instanceof Category) {
				key = String.valueOf(((Category) currentSource).uri);
			} else if (currentSource instanceof PlayListInfo) {
				key = String.valueOf(((PlayListInfo) currentSource).playlistId);
			}
		}
		if (key != null) {
			sortStore.saveInt(key, sortStyle);
		}
		XPanel parent = getAttachPanel();
		if (parent instanceof MusicPanel) {
			((MusicPanel) parent).onPlaylistChanged(sortStyle);
		}
	}

	/**
	 * With no source or no stored value, the style falls back to 0 (title ascending).
	 */
	public void loadSortStyle() {
		String key = null;
		if (currentSource != null) {
			if (currentSource instanceof Category) {
				key = String.valueOf(((Category) currentSource).uri);
			} else if (currentSource instanceof PlayListInfo) {
				key = String.valueOf(((PlayListInfo) currentSource).playlistId);
			}
		}
		if (key != null) {
			sortStyle = sortStore.loadInt(key, 0);
		} else
			sortStyle = 0;
		lastSortStyle = sortStyle;
	}

	/**
	 * An empty list starts nothing, so no onEnd arrives for that id: for example, if no row
	 * matched in animateRemoved, finishClosing never runs.
	 */
	protected void startAnimations(int animation, ArrayList animations, Object... params) {
		if (!animations.isEmpty()) {
			AnimationDispatcher.getInstance(activity).startAnimations(animation, animations, this, null, params);
		}
	}

	public void setCurrentSource(FileInfo file) {
		currentSource = file;
	}

	/**
	 * Only focused == true replaces the stored reference, so unfocusing a row leaves it as
	 * focusedComponent.
	 */
	public void setFocusedComponent(AudioItemPanel fc, boolean focused) {
		if (focused) {
			focusedComponent = fc;
		}
		if (fc != null) {
			fc.setFocused(focused);
		}
	}

	private void showDeleteConfirm(int msgResId) {
		IMediaConfirmDialog dialog = MediaManagementAdmin.getMediaDialog();
		dialog.show();
		dialog.setTitle(mediaManager.getContext().getString(R.string.delete_dialog_title));
		dialog.setMessage(mediaManager.getContext().getString(msgResId));
		dialog.setPositiveButton(null, new DeleteFromLibraryListener(this));
	}

	public void showPlaylistDeleteDialog(PlayListInfo playlist, boolean deleteDevice, MusicTitleBar callback) {
		// deleteDevice chooses between delete and remove wording for both the prompt and the
		// result toast.
		deleteMode = deleteDevice;
		confirmPlaylistRemoval(playlist);
	}

	/**
	 * Row positions are saved before the list shrinks, at x contentPadding.left and y rowHeight *
	 * i: with rowHeight 80, the third row (i = 2) is saved at y 160.
	 */
	public void deleteFinished(ArrayList successList, ArrayList failedList) {
		MediaFileAdapter adapter = (MediaFileAdapter) itemFactory;
		ArrayList fileItems = adapter.getFileItems();

		savedPositions.clear();
		int size = fileItems.size();
		if (size > 0) {
			Point p;
			FileInfo item;
			for (int i = 0; i < size; i++) {
				item = (FileInfo) fileItems.get(i);
				p = new Point(contentPadding.left, rowHeight * i);
				savedPositions.put(item.dbId, p);
			}
		}

		// Each success key removes only the first selected file whose uri equals it, so several
		// files with the same uri need several keys.
		Iterator iter = successList.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Iterator fileIter = fileItems.iterator();
			while (fileIter.hasNext()) {
				AudioFile file = (AudioFile) fileIter.next();
				if (file != null && file.mSelected && (file.uri.equals(key))) {
					fileIter.remove();
					break;
				}
			}
		}

		int resId = 0;
		// If everything succeeded, the panel shows a success toast, fades rows out and notifies
		// the adapter. A partial failure lists the failed paths before the message and fades out
		// the rest. If nothing succeeded, it only shows the failure toast.
		if (failedList.isEmpty()) {
			resId = getResultStringId(true);
			ToastUtil.show(resId, Toast.LENGTH_SHORT);
			animateRemoved(successList);
			MediaPanelManager.notifyAdapterChanged(itemFactory);
		} else {
			if (!successList.isEmpty()) {
				String msgStr = MediaManagementAdmin.sMediaUIManager.getContext().getString(getResultStringId(false));
				StringBuffer buf = new StringBuffer();
				Iterator it = failedList.iterator();
				while (it.hasNext()) {
					String path = (String) it.next();
					buf.append(path).append(", ");
				}
				// Cuts the trailing separator: "a, b, " becomes "a, b".
				buf.delete(buf.lastIndexOf(","), buf.length());
				buf.append(" ").append(msgStr);
				ToastUtil.show(buf.toString(), Toast.LENGTH_SHORT);
				animateRemoved(successList);
			} else {
				resId = getResultStringId(false);
				ToastUtil.show(resId, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Success gives delete_success or remove_success and failure gives delete_failed or
	 * remove_failed, chosen by deleteMode.
	 */
	private int getResultStringId(boolean deleteSuccess) {
		int resId = 0;
		if (deleteSuccess) {
			resId = (deleteMode ? R.string.delete_success : R.string.remove_success);
		} else {
			resId = (deleteMode ? R.string.delete_failed : R.string.remove_failed);
		}
		return resId;
	}

	/**
	 * Groups the selected paths by album without duplicates, casting every non-null item to
	 * AudioFile; two selected tracks of album X at p1 and p2 give {X: [p1, p2]}, while a path
	 * selected twice is listed once.
	 */
	final void deleteSelectedFromLibrary() {
		int childCount = itemFactory.getCount();
		HashMap deletedFiles = new HashMap();
		for (int i = 0; i < childCount; i++) {
			Object data = itemFactory.getItem(i);
			if (data != null) {
				AudioFile file = (AudioFile) data;
				if (file.mSelected) {
					ArrayList fileList = (ArrayList) deletedFiles.get(file.album);
					if (fileList == null) {
						fileList = new ArrayList();
					}
					if (!fileList.contains(file.fullFilePath)) {
						fileList.add(file.fullFilePath);
					}
					deletedFiles.put(file.album, fileList);
				}
			}
		}
		if (!deletedFiles.isEmpty()) {
			MediaControler.getInstance().deleteAudioFiles(deletedFiles);
		}
	}

	private void confirmPlaylistRemoval(PlayListInfo playlist) {
		String message = mediaManager.getContext().getString(R.string.remove_song_message);
		if (deleteMode) {
			message = mediaManager.getContext().getString(R.string.delete_song_message);
		}
		confirmDialog = MediaManagementAdmin.getMediaDialog();

		confirmDialog.show();
		confirmDialog.setTitle(mediaManager.getContext().getString(R.string.delete_dialog_title));
		confirmDialog.setMessage(message);
		confirmDialog.setPositiveButton(null, new DeleteClickListener(this, playlist));
	}

	/**
	 * Returns null for an empty list or when nothing is selected, so callers must handle null
	 * rather than an empty array.
	 */
	final long[] getSelectedIds() {
		int count = itemFactory.getCount();
		if (count > 0) {
			ArrayList ids = new ArrayList();
			for (int i = 0; i < count; i++) {
				Object data = itemFactory.getItem(i);
				if (data instanceof AudioFile) {
					AudioFile file = (AudioFile) data;
					if (file != null && file.mSelected) {
						ids.add(file.dbId);
					}
				}
			}
			int length = ids.size();
			long[] temp = null;
			if (length > 0) {
				temp = new long[length];
				for (int i = 0; i < length; i++) {
					temp[i] = (Integer) ids.get(i);
				}
			}
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * Returns every non-null item's id in adapter order, or null when there are none.
	 */
	private long[] getAllIds() {
		int count = itemFactory.getCount();
		if (count > 0) {
			ArrayList ids = new ArrayList();
			for (int i = 0; i < count; i++) {
				AudioFile file = (AudioFile) itemFactory.getItem(i);
				if (file != null) {
					ids.add(file.dbId);
				}
			}
			int length = ids.size();
			long[] temp = null;
			if (length > 0) {
				temp = new long[length];
				for (int i = 0; i < length; i++) {
					temp[i] = (Integer) ids.get(i);
				}
			}
			return temp;
		} else {
			return null;
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		registerPlayReceiver();
	}

	@Override
	protected synchronized void onHide() {
		super.onHide();
		// Leaving a displayType 8 list drops its selections without notifying the edit bar.
		if (displayType == 8) {
			int childCount = itemFactory.getCount();
			for (int i = 0; i < childCount; i++) {
				Object data = itemFactory.getItem(i);
				if (data != null && data instanceof AudioFile) {
					AudioFile file = (AudioFile) data;
					file.mSelected = false;
				}
			}
		}
	}

	private boolean isNotRefreshing() {
		return !refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public int getSortStyle() {
		return sortStyle;
	}

	private MediaEditBar getActiveSelector() {
		SlidingPanel selector = null;
		if (displayType == 8) {
			selector = MediaPanelManager.getInstance().getController().getPrimaryBar();
			if (selector instanceof MediaEditBar) {
				return (MediaEditBar) selector;
			}
		} else {
			selector = MediaPanelManager.getInstance().getController().getSecondaryBar();
			if (selector instanceof MediaEditBar) {
				return (MediaEditBar) selector;
			}
		}
		return null;
	}

	private void notifySelection(int size, int total) {
		MediaEditBar panel = getActiveSelector();
		if (panel != null) {
			panel.onSelectionChanged(size, total);
		}
	}

	public void scrollToFile(FileInfo file, boolean highlight) {
		// A list just switched to is sorted and measured by layout first, so the row and the
		// heights below are current. A list that does not hold the file is left alone: the albums
		// grid shares the adapter, and its items are albums.
		ArrayList items = ((MediaFileAdapter) itemFactory).getFileItems();
		if (items != null && items.contains(file)) {
			requestLayout();
		}
		// Matches by identity, not equals, so the row must hold the very same FileInfo object.
		int position = -1;
		int count = itemFactory.getCount();
		for (int i = 0; i < count; i++) {
			if (itemFactory.getItem(i) == file) {
				position = i;
				break;
			}
		}

		// Example: position 5, rowHeight 100 and contentHeight 2000 give 0.25; with an end bound
		// of 1500 that is 375, and with mHeight 800 the cap is 1200, so the scroll lands at 375.
		if (position > -1) {
			// Convert row to Y value
			float newY = (1.0f * position * rowHeight) / contentHeight;

			// Convert this Y value to scroller position
			newY *= scroller.getEndBound();

			// Constrain
			int maxY = (int) Math.abs(contentHeight - mHeight);
			if (newY >= maxY) {
				newY = maxY;
			}

			// Set the position in the scroller
			scroller.snapScrollTo((int) newY);
			requestLayout();

			// Focuses every laid-out child whose AudioFile is the same object, which also replaces
			// the stored focusedComponent.
			if (highlight) {
				count = getChildCount();
				for (int i = 0; i < count; i++) {
					XComponent child = getChildAt(i);
					if (child instanceof AudioItemPanel) {
						AudioItemPanel item = (AudioItemPanel) child;
						if (item.getAudioFile() == file) {
							setFocusedComponent(item, true);
						}
					}
				}
			}
		}
	}
}
