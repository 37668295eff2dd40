/*
 * Shows media files from a MediaFileAdapter as a grid and handles selection, edit mode, sorting,
 * delete results, focus and touch for it. The grid is either paged sideways or scrolled
 * vertically. A layout runs prepareLayout, which clears the caches and loads and sorts the data,
 * then layoutContent, which sizes the scroll region and builds views for the pages near the
 * current one, then runPendingActions. Built views are kept in itemComponents, keyed by FileInfo,
 * and in pageComponents, keyed by page or row index; drawing, hit tests, visibility and selection
 * all read these maps. User entry points pass through isInteractive, which refuses input during
 * layout, animation or refresh and while the panel is inactive. Animations go to
 * AnimationDispatcher and come back through onStart and onEnd, which route each animation id to an
 * overridable hook.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.go.media.util.SortUtil;
import com.go.media.util.ToastUtil;
import com.go.media.util.display.DisplayUtil;
import com.go.media.util.graphics.effector.vertical.VerticalEffect;
import com.go.media.util.memory.MemoryHelper;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.MediaFileUtil;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.EventType;
import com.evrotia.core.mars.XALinear;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaConfirmDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaSingChoiceDialog;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.appicon.PageIndicator;
import com.evrotia.media.apps.appicon.SlidingPanel;
import com.evrotia.media.apps.desks.appfunc.AppFuncPanel;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationCallback;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Media file browse panel.
 */
public abstract class MediaPanel extends AppFuncPanel implements FileEngine.FileObserver,
		ICleanable, AnimationCallback, SelectionChangeListener, EventSink,
		MediaSelectionActions {
	// Various state flags.
	protected boolean animating;
	/**
	 * True while items show their selection state. It changes only in applySelectMode, which also
	 * shows or hides the secondary action bar.
	 */
	protected boolean selectMode = false;
	/**
	 * Edit mode sets the adapter load scope to 0, and normal mode sets it to 1. setEditMode also
	 * switches select mode along with it.
	 */
	protected boolean editMode = false;
	/**
	 * While this is true, isInteractive refuses input and notifyDataChanged skips layout requests.
	 */
	protected boolean refreshing;
	/**
	 * Set through setActive. Cleared by resetState and onHidden. isInteractive requires it to be
	 * true.
	 */
	protected boolean active = false;
	// Set while the grid collapses back to its folder.
	protected boolean exiting;

	// Components available for reuse.
	protected Stack recycledComponents = new Stack();

	// Component retrieval caches.
	protected HashMap<FileInfo, MediaItemView> itemComponents = new HashMap<FileInfo, MediaItemView>();
	/**
	 * Maps a page index (paged mode) or a row index (vertical mode) to the list of views built for
	 * it. loadRow and loadPage return early for a key that is present, so the map must be cleared
	 * before a rebuild.
	 */
	protected HashMap pageComponents = new HashMap();
	/**
	 * Map from a file path to its item view. animateRemoved reads it to find the removed items to
	 * fade. It is cleared on every layout, every delete result and cleanup.
	 */
	protected HashMap pathComponents = new HashMap();
	/**
	 * Item points keyed by URI, captured by savePositions. animateReposition moves each item from
	 * its saved point to its new one and then empties the map.
	 */
	protected HashMap savedPositions = new HashMap();

	// Image shown when there is no data.
	private Drawable noDataDrawable = null;

	// No data string.
	private AlignedTextComponent noDataText = null;
	protected String currentTitle = null;
	/**
	 * Set by layoutContent when the adapter has no items. layoutNoData and drawNoData do nothing
	 * while it is false.
	 */
	private boolean showNoData = false;

	// Miscellaneous objects.
	private FileInfo focusFile;
	/**
	 * Stores and supplies the sort type for each media type.
	 */
	private MediaSettings mediaSettings;
	protected AlertDialog alertDialog;
	/**
	 * Fetched on the first delete prompt and dropped in dismissDialogs, so the prompt after that
	 * fetches a fresh dialog.
	 */
	private IMediaConfirmDialog confirmDialog;

	/**
	 * Added to the result of getTopOffset.
	 */
	protected int extraSpacing;
	protected int iconWidth;
	protected int iconHeight;
	/**
	 * Set by layoutContent and cleared by resetState and cleanup. onScrolled and onPageChanged
	 * preload neighbours only while it is set.
	 */
	private boolean scrolling;
	/**
	 * Direction of the last scroll. updateVisibility uses it to choose whether the page before the
	 * visible range or the page after it stays built with loading paused, instead of being hidden.
	 */
	private boolean scrollForward = true;

	/**
	 * True for the duration of layoutContent. isInteractive shows a toast and refuses input while
	 * it is set.
	 */
	protected boolean layouting = false;
	/**
	 * Actions queued for the next layout that loads data. runPendingActions runs each one once and
	 * clears its flag.
	 */
	protected boolean pendingAnimateIn;
	protected boolean pendingAnimateOut;
	protected boolean pendingReposition;
	protected int pendingIndex = -1;

	protected int rowPadding;
	/**
	 * Selector for sortFiles: 0 sorts by title ascending, 1 sorts by modified date descending, and
	 * any other value keeps the adapter order.
	 */
	protected int sortType = 1;
	protected int savedSortType = sortType;

	/**
	 * Emptied on every select-mode change. deleteFinished(String, boolean) fades the deleted item
	 * only when this list is not empty; otherwise it just relayouts.
	 */
	protected ArrayList<MediaItemView> selectedFiles = new ArrayList<MediaItemView>();

	/**
	 * The item under the pointer at touch down and at touch up. onTouchEnd treats the gesture as a
	 * click only when both are the same item, and then clears both.
	 */
	protected MediaItemView touchDownItem;
	protected MediaItemView touchUpItem;

	/**
	 * Creates a new instance of the media panel.
	 */
	public MediaPanel(Activity activity, int id, int x, int y) {
		super(activity, id, x, y);

		// mediaSettings must be set here, before saveSortType or loadSortType is called.
		initHelpers();
	}

	/**
	 * Caches the settings object and the display helper, which later supplies density scaling,
	 * sizes and vibration.
	 */
	private void initHelpers() {
		// Obtain the media settings and the app func helpers.
		mediaSettings = MediaSettings.peekInstance();
		mAppFuncHelper = DisplayHelper.getCurrent();
	}

	/**
	 * Does nothing at this level.
	 */
	@Override
	public void openItem(FileInfo file) {
	}

	@Override
	public void clearSelection() {
		// Deselects every file in the data model and every built view, and reports zero selected
		// to the action bar.
		applySelection(false);
	}

	/**
	 * Show the delete confirmation dialog.
	 * 
	 * @param bodyResId
	 *            the string resource to use as the dialog message.
	 */
	@Override
	public void confirmDelete(final int bodyResId) {
		// The request is dropped when the panel is not interactive. During layout, isInteractive
		// also shows a toast.
		if (isInteractive()) {
			showDeleteDialog(bodyResId);
		}
	}

	private void showDeleteDialog(final int bodyResId) {
		// The dialog is fetched once and then reused until dismissDialogs drops it.
		if (confirmDialog == null) {
			confirmDialog = MediaManagementAdmin.getMediaDialog();
		}
		// The dialog is shown first, then given its title and message. The positive button hands
		// this panel to a SelectionConfirmListener.
		confirmDialog.show();
		confirmDialog.setTitle(mMediaUiManager.getContext().getString(
				com.sytadex.golauncherex.mediamanagement.R.string.delete_dialog_title));
		confirmDialog.setMessage(mMediaUiManager.getContext().getString(bodyResId));
		confirmDialog.setPositiveButton(null, new SelectionConfirmListener(this));
	}

	/**
	 * Key under which savePositions stores an item's position.
	 */
	protected Object getPositionKey(FileInfo fileInfo) {
		// animateReposition looks up saved points with this key. It matches the key savePositions
		// stores under, fileInfo.uri, only while it returns that value.
		return fileInfo.uri;
	}

	/**
	 * Replaces any earlier snapshot with the current point of each built item, so a later
	 * animateReposition can move items from their old places to their new ones.
	 */
	protected void savePositions() {
		savedPositions.clear();
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			MediaItemView item = (MediaItemView) i.next();
			savedPositions.put(item.fileInfo.uri, new Point(item.mX, item.mY));
		}
	}

	@Override
	public void selectAll() {
		// Marks every file selected, including files with no built view, and reports count of
		// count to the action bar.
		applySelection(true);
	}

	@Override
	public void shareSelected() {
		// Only leaves select mode, which also hides the secondary bar.
		setSelectMode(false);
	}

	/**
	 * Sets the selected flag on every file in the adapter, then on every built view, then reports
	 * the totals to the secondary bar. The secondary bar is cast to ActionBarPanel.
	 */
	protected void applySelection(boolean selected) {
		for (Iterator i = ((MediaFileAdapter) mDataProvider).getFileItems().iterator(); i.hasNext();) {
			((FileInfo) i.next()).selected = selected;
		}
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			Selectable component = (MediaItemView) i.next();
			if (component != null && component instanceof Selectable) {
				component.setItemSelected(selected);
			}
		}

		final ActionBarPanel panel = (ActionBarPanel) MediaPanelManager.getInstance().getController()
				.getSecondaryBar();
		// Example: with 12 files, selecting reports (12, 12) and clearing reports (0, 12).
		if (selected) {
			panel.onSelectionChanged(mDataProvider.getCount(), mDataProvider.getCount());
		} else {
			panel.onSelectionChanged(0, mDataProvider.getCount());
		}
	}

	@Override
	public void setSelectionMode(boolean selected) {
		if (isInteractive()) {
			setSelectMode(selected);
		}
	}

	/**
	 * Enter or leave selection mode.
	 * 
	 * @param selected
	 *            the boolean value
	 */
	protected void setSelectMode(boolean selected) {
		applySelectMode(selected, true);
	}

	/**
	 * Does nothing when the mode is unchanged. Entering select mode is refused when there is no
	 * data, but leaving it is always allowed.
	 */
	protected void applySelectMode(boolean selected, boolean left2right) {
		if (selectMode != selected) {
			if (!selected || !isDataEmpty()) {
				// selectedFiles is emptied both on entering and on leaving select mode.
				selectedFiles.clear();

				// Perform the visual changes.
				try {
					// If itemComponents changes during this loop, the exception is printed and the
					// remaining views keep their old enabled state. The mode switch still goes on.
					for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
						MediaItemView item = (MediaItemView) i.next();
						item.setEnabledState(selected);
					}
				} catch (ConcurrentModificationException e) {
					e.printStackTrace();
				}

				// Evaluate select all state and update total selected.
				final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
				if (files != null) {
					int selectedNum = 0;
					for (Iterator i = files.iterator(); i.hasNext();) {
						FileInfo file = (FileInfo) i.next();
						// Files flagged needHide start out selected and are counted; all other
						// files are deselected. For example, entering select mode with 10 files, 2
						// of them needHide, reports 2 of 10 to the bar.
						if (file.needHide) {
							file.selected = true;
							if (itemComponents.containsKey(file)) {
								itemComponents.get(file).setItemSelected(true);
							}
							selectedNum++;
						} else {
							file.selected = false;
							if (itemComponents.containsKey(file)) {
								itemComponents.get(file).setItemSelected(false);
							}
						}
					}

					final SlidingPanel panel = MediaPanelManager.getInstance().getController()
							.getSecondaryBar();
					// The counts are reported only if the secondary bar is an ActionBarPanel.
					if (panel != null && panel instanceof ActionBarPanel) {
						((ActionBarPanel) panel).onSelectionChanged(selectedNum, files.size());
					}
				}

				// The flag flips only after the views and counts are updated. Then the bar slides
				// in or out in the given direction.
				selectMode = selected;
				if (selectMode) {
					MediaPanelManager.getInstance().getController().showSecondaryBar(left2right);
				} else {
					MediaPanelManager.getInstance().getController().hideSecondaryBar(left2right);
				}
			}
		}
	}

	@Override
	public void handleCommand(Object... data) {
		// resetState also clears active, so the panel refuses input until setActive(true) is
		// called. Both scrollers then return to the start.
		resetState();

		// Reset scroll values.
		resetScroll();
	}

	@Override
	public void handleEvent(Object... data) {
	}

	/**
	 * On key up, Back leaves edit mode if it is on, otherwise select mode, and consumes the key.
	 * Any other key goes to the superclass.
	 */
	@Override
	public synchronized boolean onKey(KeyEvent event) {
		// If the panel is interactive perform key handling.
		if (isInteractive()) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP: {
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Exit edit or select mode.
					if (editMode) {
						setEditMode(false);
						return true;
					} else if (selectMode) {
						setSelectMode(false);
						return true;
					}
				}
			}
			}

			// Otherwise let the superclass handle the key.
			return super.onKey(event);
		}

		// While the panel is not interactive, every key is consumed, so nothing else handles keys
		// during layout, animation or refresh.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (isInteractive()) {
			// Location of the touch event in window coordinates.
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// Location of the touch event relative to the origin.
			final int adjustedX = x - getAbsX();
			// The event point has the absolute origin removed and the panel's own position added
			// before the bounds test.
			final int adjustedY = y - getAbsY();

			// If the touched point is within bounds perform long-click
			// processing.
			if (contains(adjustedX + mX, adjustedY + mY) && !selectMode) {
				// Vibrate and enter select mode.
				DisplayHelper.getCurrent().vibrate(new long[] {
						0, 30
				}, -1);
				// A long press while already in select mode does nothing.
				setSelectMode(true);
			}
		}
	}

	@Override
	public void showSortOptions() {
		if (isInteractive()) {
			// No sorting for empty file list.
			final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
			// No dialog is shown for a null or empty file list.
			if (files == null || files.isEmpty()) {
				return;
			}

			// Show sort chooser dialog.
			showSortDialog();
		}
	}

	protected void showSortDialog() {
		// Show the sort choice dialog.
		final IMediaSingChoiceDialog dialog = MediaManagementAdmin.getSingChoiceDialog();
		dialog.show();
		dialog.setTitle(mMediaUiManager.getContext().getString(
				com.sytadex.golauncherex.mediamanagement.R.string.sorting_dialog_title));
		Resources resources = MediaManagementAdmin.sMediaManager.getGoLauncher().getResources();
		// The item labels come from a string array looked up by name in the host application's
		// package. The current sortType is passed as the checked item.
		dialog.setItemData(resources.getTextArray(resources.getIdentifier(
				"appfunc_mediamanagement_select_sort_style", "array", MediaManagementAdmin.sMediaManager
						.getGoLauncher().getApplicationContext().getPackageName())), sortType, true);
		dialog.setOnItemClickListener(new OptionClickListener(this));
	}

	/** Sorts files by the specified sorting type. */
	protected void sortFiles(int type) {
		// Sorts the adapter's file list by the given type. A null list is left alone.
		final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
		if (files == null) {
			return;
		}

		switch (type) {
		case 0:
			SortUtil.sort(files, "getTitle", null, null, "ASC");
			break;

		case 1:
			try {
				SortUtil.sort(files, "getModifiedDate", null, null, "DESC");
			} catch (ArrayIndexOutOfBoundsException e) {
				// Keep the current order.
			}
			break;

		// Any other type leaves the order unchanged.
		default:
			break;
		}
	}

	/**
	 * Once the superclass has updated mFirstIndex and mLastIndex, item views are told to show,
	 * pause loading or hide.
	 */
	@Override
	protected void updateVisibleRange() {
		super.updateVisibleRange();
		updateVisibility();
	}

	/**
	 * Same as updateVisibleRange: the visibility bands are recomputed after each row update caused
	 * by scrolling.
	 */
	@Override
	protected void updateRowsForScroll() {
		super.updateRowsForScroll();
		updateVisibility();
	}

	/**
	 * In vertical mode, this preloads rows while scrolling and records the direction for
	 * updateVisibility before the superclass handles the scroll.
	 */
	@Override
	public void onScrolled(int currentPosition, int lastPosition) {
		if (mVerticalMode) {
			if (scrolling) {
				// In vertical mode a growing scroll position means the content moves toward later
				// rows, so the row after the current one is preloaded; otherwise the row before it
				// is.
				if (currentPosition > lastPosition) {
					preloadPages(mCurrentRow + 1);
				} else {
					preloadPages(mCurrentRow - 1);
				}
			}

			// Equal positions count as forward.
			if (lastPosition > currentPosition) {
				scrollForward = false;
			} else {
				scrollForward = true;
			}
		}
		super.onScrolled(currentPosition, lastPosition);
	}

	@Override
	public void onPageChanged(int newPage, int oldPage) {
		if (!mVerticalMode && scrolling) {
			// A wrap from the first page to the last counts as backward, and from the last to the
			// first as forward. With 5 pages: 0 to 4 is backward, 4 to 0 is forward, 2 to 3 is
			// forward.
			if ((oldPage == 0) && (newPage == mPageCount - 1)) {
				scrollForward = false;
			} else if ((oldPage == mPageCount - 1) && (newPage == 0)) {
				scrollForward = true;
			} else {
				if (newPage > oldPage) {
					scrollForward = true;
				} else {
					scrollForward = false;
				}
			}

			// Loads the page before, the page itself and the page after the new page, so the
			// components exist before they scroll into view.
			loadNeighbors(newPage);
		}
		super.onPageChanged(newPage, oldPage);
	}

	/**
	 * Sorts the built items into bands by their index in the file list. The visible band is shown,
	 * an adjacent band in the scroll direction is kept with thumbnail loading paused, and
	 * everything else is hidden. indexOf searches the list once for each built item.
	 */
	private void updateVisibility() {
		final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
		if (files == null) {
			return;
		}
		final int fileSize = files.size();
		int endShowIndex = mLastIndex;

		int startShowIndex = mFirstIndex;
		// A backward scroll keeps the page before the first visible item paused rather than
		// hidden. This applies only once a full page lies before that item.
		if (!scrollForward) {
			if (mFirstIndex > mItemsPerPage - 1) {
				startShowIndex = mFirstIndex - mItemsPerPage;
				if (startShowIndex < 0) {
					startShowIndex = 0;
				}
			}
		}

		int endHideIndex = endShowIndex;
		// Unless the last visible index is the final file, mLastIndex itself falls into the paused
		// band. A forward scroll adds up to one page after it, capped at the last file.
		if (mLastIndex < fileSize - 1) {
			endHideIndex = endShowIndex - 1;
			if (scrollForward) {
				endShowIndex = mItemsPerPage + endShowIndex;
				if (endShowIndex >= fileSize) {
					endShowIndex = fileSize - 1;
				}
			}
		}

		// Example: 100 files, 12 per page, indices 24 to 35 visible. Scrolling forward shows 24 to
		// 34, pauses 35 to 47 and hides the rest. Scrolling backward pauses 12 to 23 and 35, shows
		// 24 to 34 and hides the rest.
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			final MediaItemView item = (MediaItemView) i.next();
			int index = files.indexOf(item.fileInfo);
			if ((index >= startShowIndex) && (index < mFirstIndex)) {
				item.pauseThumbnailLoading();
			} else if ((index >= mFirstIndex) && (index <= endHideIndex)) {
				item.onShow();
			} else if ((index > endHideIndex) && (index <= endShowIndex)) {
				item.pauseThumbnailLoading();
			} else {
				item.onHide();
			}
		}
	}

	/**
	 * Operation finished callback.
	 */
	public void deleteFinished(String deletedFile, boolean success) {
		// On success, the item fades out only if selectedFiles is not empty; otherwise the panel
		// just relayouts. In every case a toast reports the result, the path map is cleared and
		// select mode ends.
		if (success) {
			// Remove the deleted item and update the view.
			if (!selectedFiles.isEmpty()) {
				ArrayList deletedFiles = new ArrayList();
				deletedFiles.add(deletedFile);
				animateRemoved(deletedFiles);
			} else {
				requestLayout();
			}

			ToastUtil.show(
					com.sytadex.golauncherex.mediamanagement.R.string.delete_success,
					Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(
					com.sytadex.golauncherex.mediamanagement.R.string.delete_failed,
					Toast.LENGTH_SHORT);
		}
		// Cleared only after animateRemoved has looked up the deleted path.
		pathComponents.clear();

		setSelectMode(false);
	}

	public void deleteFinished(ArrayList<String> success, ArrayList<String> failuers) {
		// With failures, one toast lists each failed file name on its own line, and only the
		// successful deletions are animated. With no failures, a success toast is shown and every
		// path is animated.
		if (!failuers.isEmpty()) {
			final String delete_failed = MediaManagementAdmin.sMediaManager.getContext().getString(
					com.sytadex.golauncherex.mediamanagement.R.string.delete_failed);
			final StringBuffer failedMessage = new StringBuffer();
			for (Iterator i = failuers.iterator(); i.hasNext();) {
				failedMessage.append(delete_failed).append(": ").append(
						MediaFileUtil.getNameFromFilepath((String) i.next())).append("\n");
			}
			// Removes the newline after the last name, so "<failed>: a.jpg\n<failed>: b.jpg\n"
			// becomes two lines with no blank line at the end.
			failedMessage.delete(failedMessage.lastIndexOf("\n"), failedMessage.length());
			ToastUtil.show(failedMessage.toString(), Toast.LENGTH_SHORT);

			// Animate successful deletions.
			if (!success.isEmpty()) {
				animateRemoved(success);
			}
		} else {
			ToastUtil.show(
					com.sytadex.golauncherex.mediamanagement.R.string.delete_success,
					Toast.LENGTH_SHORT);
			// animateRemoved is called even when success is empty; with nothing to fade, it simply
			// requests a layout.
			animateRemoved(success);
		}
		pathComponents.clear();

		setSelectMode(false);
	}

	/**
	 * Empty hooks, called from runPendingActions when the matching pending flag is set.
	 */
	protected void animateIn() {
	}

	protected void animateOut() {
	}

	/**
	 * Fades from alpha 255 to 0 each removed path that has a view in pathComponents and whose mId
	 * lies in the visible range. The fades run as animation type 2; onEnd handles id 2 by
	 * requesting a layout with a pending reposition. If nothing visible is faded, the layout is
	 * requested at once.
	 */
	private void animateRemoved(final ArrayList removedFiles) {
		int fileNum = removedFiles.size();
		// Calculate alpha animations.
		ArrayList alphaAnimators = new ArrayList();
		for (int i = 0; i < fileNum; i++) {
			String deletedPath = (String) removedFiles.get(i);
			if (pathComponents.containsKey(removedFiles.get(i))) {
				MediaItemView removedItem = (MediaItemView) pathComponents.get(deletedPath);
				int seq = (int) removedItem.mId;
				// Removed items outside the visible range get no fade and disappear on the next
				// relayout.
				if ((seq >= mFirstIndex) && (seq <= mLastIndex)) {
					alphaAnimators.add(removedItem.animateAlpha(255, 0, null, true));
				}
			}
		}

		// Animate the changes.
		if (alphaAnimators.isEmpty()) {
			requestLayout();
		} else {
			startAnimations(2, alphaAnimators);
		}
	}

	/**
	 * For each built item in the visible range whose saved point differs from its current point,
	 * starts a linear move from the saved point to the current one. The moves run as animation
	 * type 3.
	 */
	private void animateReposition() {
		ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
		if (!files.isEmpty()) {
			int end = mLastIndex;
			// The end index follows updateVisibility: mLastIndex is left out unless it is the
			// final file.
			if (mLastIndex < files.size() - 1) {
				end = mLastIndex - 1;
			}
			final ArrayList paths = new ArrayList();
			FileInfo info = null;
			Point saved = null;
			for (int i = mFirstIndex; i <= end; i++) {
				info = (FileInfo) files.get(i);
				if (itemComponents.containsKey(info)) {
					MediaItemView item = itemComponents.get(info);
					if (item != null) {
						if (savedPositions.containsKey(getPositionKey(item.fileInfo))) {
							saved = (Point) savedPositions.get(getPositionKey(item.fileInfo));
							if ((item.mX != saved.x) || (item.mY != saved.y)) {
								paths.add(item.startAnimation(XALinear.class, 2, saved.x, saved.y,
										item.mX, item.mY, 20, 1, 1, null, null, true));
							}
						}
					}
				}
			}
			// Saved points are used only once and are cleared as soon as the moves are built.
			savedPositions.clear();

			// startAnimations ignores an empty list, so animating stays false when nothing moved.
			startAnimations(3, paths);
		} else {
			savedPositions.clear();
		}
	}
	
	/**
	 * Closes the dialogs and leaves edit and select mode before the superclass hides the panel.
	 */
	@Override
	protected void onHide() {
		// Remove dialog and exit select mode.
		dismissDialogs();
		// setEditMode does nothing when the media type has no data, which is why select mode is
		// also left directly on the next line.
		setEditMode(false);
		applySelectMode(false, false);
		super.onHide();
	}

	/**
	 * Dismisses whichever dialog is showing and drops both references.
	 */
	private void dismissDialogs() {
		// Clean up dialogs.
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			confirmDialog = null;
		}
	}

	/**
	 * Runs under the mBuffer lock. Layout content, pending actions, the focus scroll and
	 * invalidate run only when prepareLayout reports that data was loaded.
	 */
	@Override
	public void layout(int x, int y, int w, int h) {
		synchronized (mBuffer) {
			// Animations are stopped before prepareLayout clears and rebuilds the views they would
			// move.
			if (animating) {
				cancelAnimations();
			}

			if (prepareLayout(x, y, w, h)) {
				layoutContent(x, y, w, h);
				runPendingActions(x, y, w, h);

				// Scroll into the view the pending media file if any.
				if (focusFile != null) {
					if (mFocusComponent != null) {
						mFocusComponent.setFocused(false);
					}
					scrollToFile(focusFile, true);
				}
				invalidate();
			}
		}
	}

	private void scrollToFile(FileInfo fileInfo, boolean needsFocus) {
		setFocusFile(fileInfo, needsFocus);
	}

	/**
	 * Clears all view lookups and the recycle stack, then sets the adapter page size so that
	 * getPageItems(i) returns row i in vertical mode or page i in paged mode.
	 */
	protected boolean prepareLayout(int x, int y, int w, int h) {
		// Set component location and bounds.
		setPosition(x, y, w, h);

		// Reset layout state.
		recycledComponents.clear();
		pathComponents.clear();
		pageComponents.clear();
		itemComponents.clear();

		// Configure the media area components for layout.
		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		// A vertical page is one row of mColumnCount items; a paged page is a full mItemsPerPage
		// grid.
		if (mVerticalMode) {
			adapter.setPageSize(mColumnCount);
		} else {
			adapter.setPageSize(mItemsPerPage);
		}
		// Files are sorted only when ensureDataLoaded returns true, and that same result decides
		// whether the rest of the layout runs.
		final boolean layoutPerformed = adapter.ensureDataLoaded();
		if (layoutPerformed) {
			// Sort the files.
			sortFiles(sortType);
		}
		return layoutPerformed;
	}

	protected boolean isDataEmpty() {
		return mDataProvider.getCount() == 0;
	}

	protected void layoutContent(int x, int y, int w, int h) {
		// layouting blocks interaction until this method ends. scrolling enables neighbour
		// preloading in onScrolled and onPageChanged.
		layouting = true;
		scrolling = true;

		// Update the component bounds.
		updateBounds();

		// Calculate the size of the scrolling region.
		mCanScroll = computeLayout();

		// Get the item count from the media adapter.
		mItemCount = mDataProvider.getCount();

		// Display empty view if necessary.
		if (isDataEmpty()) {
			// The empty state builds no views; drawNoData paints the image and text instead.
			showNoData = true;
			layoutNoData();
			layouting = false;
		} else {
			showNoData = false;
			// Locks on this panel, as the synchronized drawCurrentFrame and onKey do, so trimming
			// does not overlap a frame draw.
			synchronized (this) {
				// Adjust the component cache contents if necessary.
				final int componentCount = mStoreComponent.size();
				// When there are fewer items than stored views, the surplus views are detached
				// from animation, closed and taken off the draw list. For example, 30 stored views
				// and 18 items drop the first 12 in iteration order.
				if (mItemCount < componentCount) {
					XComponent component = null;
					int excessCount = componentCount - mItemCount;
					for (Iterator i = mStoreComponent.iterator(); (excessCount > 0)
							&& i.hasNext();) {
						component = (XComponent) i.next();
						detachAnimator(component);
						i.remove();
						component.close();
						if (mDrawComponent.indexOf(component) >= 0) {
							mDrawComponent.remove(component);
						}
						component = null;
						excessCount--;
					}
				}

				// Reset the various caches and lists.
				resetStoredItems();
				// Every stored component is offered for reuse in the load methods that follow;
				// recycledComponents was cleared in prepareLayout.
				recycledComponents.addAll(mStoreComponent);
			}

			// Calculate the scroll extents.
			mTotalRows = -1;
			mPageCount = -1;
			mIndicatorPosition = mMediaUiManager.getIndicatorPos();
			// Rows are the item count divided by columns, rounded up: 25 items in 4 columns give 7
			// rows. mAnchorX is minus the height beyond the visible rows, clamped at 0. With 7
			// rows, 5 visible rows and 100 px rows, it is -200.
			if (mVerticalMode) {
				// Calculate the number of rows.
				mTotalRows = (mItemCount - 1) / mColumnCount + 1;
				mAnchorX = ((mTotalRows * mRowHeight - mRowCount
						* mRowHeight))
						* -1;
				if (mAnchorX > 0) {
					mAnchorX = 0;
				}

				// The fraction is read before the bounds change, so the old relative position
				// carries over: a fraction of 0.5 with a new end bound of 800 snaps the scroller
				// to 400.
				float fracture = getScrollFraction();
				// With fewer rows than fit and transform type 1, the scroll extent is the content
				// height. Otherwise it is the visible rows plus the overflow minus the top
				// padding, for example 500 + 200 - 20 = 680.
				if (mTotalRows < mRowCount
						&& mTransformType == 1) {
					mAnchorY = mContentHeight;
				} else {
					mAnchorY = mRowCount * mRowHeight - mAnchorX
							- mPaddingTop;
				}
				mAltScroller.setBounds(mWidth, mHeight, mWidth, mAnchorY);
				mAltScroller.setPadding(mPaddingTop, mPaddingBottom);
				mAltScroller
						.snapScrollTo((int) (fracture * mAltScroller.getEndBound()));

				// Configure the page transform if supported.
				if (mPageTransform instanceof VerticalEffect) {
					((VerticalEffect) mPageTransform).configure(
							-mTopOffset, mIndicatorOffset, mBottomHeight, true, mRowHeight * 2,
							mRowCount, mRowHeight, mVerticalLoopEnabled);
				}

				// Restore the previous scroll position if necessary.
				restoreScroll();

				// Fetch items for the current rows.
				preloadPages(mCurrentRow);
			} else {
				// Pages are the item count divided by the page size, rounded up: 25 items at 12
				// per page give 3 pages, and mAnchorX becomes minus twice the width. The current
				// page and its neighbours are then built.
				mPageCount = (mItemCount - 1) / mItemsPerPage + 1;
				mAnchorX = -mWidth * (mPageCount - 1);
				restoreScroll();
				loadNeighbors(mCurrentPage);
			}

			// Restore the previous scroll position if necessary.
			restoreScroll();

			// The bar is reapplied without animation so it matches selectMode after the rebuild.
			if (selectMode) {
				MediaPanelManager.getInstance().getController().showSecondaryBar(false);
			} else {
				MediaPanelManager.getInstance().getController().hideSecondaryBar(false);
			}

			// Layout the page indicator.
			layoutIndicator(mIndicatorPosition);

			layouting = false;
		}
	}
	
	/**
	 * Adds a vertical indicator along the right edge when rows overflow in vertical mode, or a
	 * page indicator at the top or bottom when paged mode has more than one page. Otherwise
	 * nothing is added and mIndicatorShown stays false.
	 */
	@Override
	protected void layoutIndicator(String position) {
		// Reset indicator shown flag bool.
		mIndicatorShown = false;

		// Setup the indicator.
		if (mPageIndicator == null) {
			mPageIndicator = new PageIndicator(1, 0, 0, 1, 1,
					mActivity);
			mPageIndicator.setIndicatorListener(this);
		}

		if (mVerticalMode && mTotalRows > mRowCount) {
			mPageIndicator.setXY(mPaddingLeft * 2 + mContentWidth
					- mIndicatorWidth, 0);
			mPageIndicator.setSize(mIndicatorWidth, mHeight
					- mIndicatorOffset);
			int fromRow = mFirstIndex / mColumnCount;
			mPageIndicator.setIndicatorStateWithStep(
					(byte) 1, mTotalRows,
					fromRow, mRowCount, mRowHeight);
			mPageIndicator.setScrollOffset(-mScrollY);
			addComponent(mPageIndicator);
			mIndicatorShown = true;
		} else if (!mVerticalMode && mPageCount > 1) {
			if ("top".equals(position)) {
				// Top placement: the height is 12 times getDensity(), centred in the top padding
				// and never above 0. Density 2 gives 24 px, and with 40 px of padding the y
				// position is 8.
				int height = Math.round(mAppFuncHelper.getDensity() * 6f * 2f);
				int y = (mPaddingTop - height) / 2;
				int offsetY = y < 0 ? 0 : y;
				mPageIndicator.setXY(0, offsetY);
				if (mLayoutMode == 1) {
					mPageIndicator.setSize(mWidth, height);
				} else {
					mPageIndicator.setSize(mWidth - mPaddingRight, height);
				}
			} else {
				// Bottom placement starts 1.3 paddings above the bottom edge: height 800 and
				// bottom padding 50 give y 735. Layout mode 1 uses the full width; any other mode
				// leaves out the right padding.
				mPageIndicator.setXY(0, mHeight - (int) (mPaddingBottom * 1.3f));
				if (mLayoutMode == 1) {
					mPageIndicator.setSize(mWidth, mPaddingBottom);
				} else {
					mPageIndicator.setSize(mWidth - mPaddingRight, mPaddingBottom);
				}
			}
			// The current page comes from the first visible index: index 30 at 12 per page is page
			// 2.
			int index = mFirstIndex / mItemsPerPage;
			mPageIndicator.setIndicatorState((byte) 2, mPageCount, index, 1);
			addComponent(mPageIndicator);
			mIndicatorShown = true;
		}
	}

	/**
	 * A reposition request with an empty file list only drops the saved points.
	 */
	protected void runPendingActions(int x, int y, int w, int h) {
		// Animate in if requested.
		if (pendingAnimateIn) {
			animateIn();
			pendingAnimateIn = false;
		}

		// Animate out if requested.
		if (pendingAnimateOut) {
			animateOut();
			pendingAnimateOut = false;
		}

		if (pendingReposition) {
			final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
			if (!files.isEmpty()) {
				animateReposition();
			} else {
				savedPositions.clear();
			}
			pendingReposition = false;
		}
	}

	/**
	 * Update image components for the specified row.
	 * 
	 * @param row
	 *            the relative row index.
	 */
	protected void loadPage(int row) {
		// Adjust the index if negative.
		if (row < 0) {
			// Builds the views for one row in vertical mode and wraps the row once around
			// mTotalRows: with 10 rows, -1 becomes 9 and 10 becomes 0. Rows already in
			// pageComponents are skipped.
			row += mTotalRows;
		}

		// Make sure that the index is valid.
		if (row >= mTotalRows) {
			row -= mTotalRows;
		}

		// Do not update components if they have been already created.
		if (pageComponents.containsKey(row)) {
			return;
		}

		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		final ArrayList pageItems = adapter.getPageItems(row);
		// flag is always true, so every view, even one reused from the recycle stack, is appended
		// with addComponent.
		final boolean flag = true;
		final ArrayList components = new ArrayList(mColumnCount);
		int index = 0;
		for (int column = 0; column < mColumnCount; column++) {
			// Calculate component position.
			int componentX = mPaddingLeft + mColumnWidth * column;
			// Rows stack down from the top padding: row 3 with 100 px rows and 20 px of padding
			// sits at y 320.
			int componentY = mPaddingTop + mRowHeight * row;

			if (index >= pageItems.size()) {
				break;
			}

			// Take a recycled component if any.
			XComponent recycled = null;
			// Reused views are popped from the stack that layoutContent fills. When the stack is
			// empty, the adapter receives null.
			if (!recycledComponents.isEmpty()) {
				recycled = (XComponent) recycledComponents.pop();
			}
			final FileInfo fileInfo = (FileInfo) pageItems.get(index);
			XComponent pageComponent = adapter.createComponentFor(fileInfo, componentX, componentY,
					mColumnWidth, mRowHeight, recycled, this);

			// Skip components other than media items.
			if (pageComponent instanceof MediaItemView) {
				MediaItemView component = (MediaItemView) pageComponent;
				component.setScrollable(mCanScroll);
				component.relayout(
						componentX, componentY, mColumnWidth, mRowHeight);
				component.setItemAlpha(255);
				component.setEnabledState(selectMode);
				components.add(component);
				// Registering the view here makes it reachable for selection, visibility, drawing
				// and hit tests.
				itemComponents.put(fileInfo, component);

				// Create or replace the current component in the component
				// array.
				if (flag) {
					addComponent(component);
				} else {
					replaceComponent(indexOfComponent(recycled), component);
				}
			}
			index++;
		}
		pageComponents.put(row, components);
	}

	/**
	 * Update image components for the specified page.
	 * 
	 * @param row
	 *            the relative page index.
	 */
	protected void loadRow(int row) {
		// Adjust the index if negative.
		if (row < 0) {
			// Builds every view of one page in paged mode and wraps the index once around
			// mPageCount.
			row += mPageCount;
		}

		// Make sure that the index is valid.
		if (row >= mPageCount) {
			row -= mPageCount;
		}

		// Do not update components if they have been already created.
		if (pageComponents.containsKey(row)) {
			return;
		}

		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		final ArrayList rowItems = adapter.getPageItems(row);
		final ArrayList components = new ArrayList(mItemsPerPage);
		int index = 0;
		for (int j = 0; j < mRowCount; j++) {
			final int actualRow = j;

			for (int i = 0; i < mColumnCount; i++) {
				// Calculate component position.
				int componentX = mPaddingLeft + mWidth * row + mColumnWidth * i;
				int componentY = mPaddingTop + mRowHeight * actualRow;

				// The break leaves only the column loop. Later rows break at once because index no
				// longer grows.
				if (index >= rowItems.size()) {
					break;
				}

				// Take a recycled component if any.
				XComponent recycled = null;
				if (!recycledComponents.isEmpty()) {
					recycled = (XComponent) recycledComponents.pop();
				}
				// Unlike in loadPage, a reused view takes the recycled view's slot in the
				// component list instead of being appended.
				boolean newComponent = (recycled == null);
				final FileInfo fileInfo = (FileInfo) rowItems.get(index);
				XComponent pageComponent = adapter.createComponentFor(fileInfo, componentX,
						componentY, mColumnWidth, mRowHeight, recycled, this);

				// Skip components other than media items.
				if (pageComponent instanceof MediaItemView) {
					MediaItemView component = (MediaItemView) pageComponent;
					component.setScrollable(mCanScroll);
					component.relayout(
							componentX, componentY, mColumnWidth, mRowHeight);
					component.setItemAlpha(255);
					component.setEnabledState(selectMode);
					components.add(component);
					itemComponents.put(fileInfo, component);

					// Create or replace the current component in the component
					// array.
					if (newComponent) {
						addComponent(component);
					} else {
						replaceComponent(
								indexOfComponent(recycled), component);
					}
				}
				index++;
			}
		}
		pageComponents.put(row, components);
	}

	/**
	 * rowA, rowB and rowC always differ, so all three loads run. With 2 pages on page 0, -1 wraps
	 * to 1, page 0 is built, and the call for page 1 returns early because that page is already
	 * built.
	 */
	protected void loadNeighbors(int row) {
		// Create the list of neighbor pages.
		final int rowA = row - 1;
		final int rowB = row;
		final int rowC = row + 1;

		// Load view for the previous page.
		loadRow(rowA);

		// Load view for the current page.
		if (rowB != rowA) {
			loadRow(rowB);
		}

		// Load view for the next page if necessary.
		if ((rowC != rowA) && (rowC != rowB)) {
			loadRow(rowC);
		}
	}

	protected void preloadPages(int row) {
		int start;
		int end;

		// At the top row, the last rows are built too (with 20 rows and 5 visible, rows 19 down to
		// 13). These are the rows that the loop section of drawVertical paints above row 0.
		if (row == 0) {
			int startRow = mTotalRows - 1;
			final int endRow = startRow - mRowCount - 1;
			start = endRow >= 0 ? endRow : 0;
			while (startRow >= start) {
				loadPage(startRow);
				startRow--;
			}
		} else if (row == mTotalRows - mRowCount) {
			// At the bottom scroll row, rows 0 through mRowCount + 1 are built (0 to 6 with 5
			// visible rows), ready for the wrap below the end.
			int endRow = mRowCount + 1;
			start = 0;
			endRow = endRow < 0 ? 0 : endRow;
			for (int i = start; i <= endRow; i++) {
				loadPage(i);
			}
		}

		// Then builds from two rows above through one row past the visible window, capped at the
		// last row: row 5 with 5 visible rows builds rows 3 to 11. Negative starts wrap inside
		// loadPage.
		final int viewableRows = mRowCount + row + 1;
		start = row - 2;
		end = viewableRows >= mTotalRows ? mTotalRows - 1 : viewableRows;
		for (int i = start; i <= end; i++) {
			loadPage(i);
		}
	}

	/**
	 * Sets every child MediaItemView back to alpha 255.
	 */
	protected void resetChildAlpha() {
		for (int i = 0, c = getChildCount(); i < c; i++) {
			XComponent child = getChildAt(i);
			if (child instanceof MediaItemView) {
				((MediaItemView) child).setItemAlpha(255);
			}
		}
	}

	/**
	 * Counts the selected views among the built ones and reports that against the adapter's total.
	 * Files with no built view are not counted.
	 */
	@Override
	public void onSelectionChanged(boolean onSelected, Selectable item) {
		final ActionBarPanel panel = (ActionBarPanel) MediaPanelManager.getInstance().getController()
				.getSecondaryBar();
		int selectedCount = 0;
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			Selectable component = (MediaItemView) i.next();
			if ((component != null && component instanceof Selectable)
					&& component.isSelected()) {
				selectedCount++;
			}
		}

		panel.onSelectionChanged(selectedCount, mDataProvider.getCount());
	}

	/**
	 * Leaves edit and select mode, resets scrolling and pending state, cleans up each view,
	 * removes all components, empties every cache and finally cleans up the adapter.
	 */
	@Override
	public void cleanup() {
		// Perform cleanup on panel state.
		resetMediaMode();
		mPageIndicator = null;
		touchDownItem = null;
		touchUpItem = null;
		scrolling = false;
		resetScroll();
		scrollForward = true;
		pendingAnimateIn = false;
		pendingAnimateOut = false;
		pendingReposition = false;
		animating = false;

		// Cleanup components.
		cleanupItems();
		// cleanupItems walks itemComponents, so it must run before that map is cleared below.
		removeAllComponent();

		// Clear component collections.
		pathComponents.clear();
		savedPositions.clear();
		pageComponents.clear();
		recycledComponents.clear();
		itemComponents.clear();

		// Clean the data adapter.
		((MediaFileAdapter) mDataProvider).cleanup();
	}

	protected void cleanupItems() {
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			((MediaItemView) i.next()).cleanup();
		}
	}

	/** Reset the stored item components before reloading. */
	protected void resetStoredItems() {
		// Also resets the scroll direction to forward. Thumbnails are cleared on every stored view
		// before the views are offered for reuse.
		scrollForward = true;
		for (int i = 0, c = mStoreComponent.size(); i < c; i++) {
			final XComponent component = (XComponent) mStoreComponent.get(i);
			if (component instanceof MediaItemView) {
				((MediaItemView) component).clearThumbnails();
			}
		}
	}

	/** Get the list of selected items from the list of data model. */
	protected ArrayList getSelectedItems() {
		// Reads the flag from the data model, so files selected with no built view are included.
		// The order follows the current sort.
		final ArrayList files = ((MediaFileAdapter) mDataProvider).getFileItems();
		final ArrayList selectedItems = new ArrayList();
		for (Iterator i = files.iterator(); i.hasNext();) {
			FileInfo file = (FileInfo) i.next();
			if (file.selected) {
				selectedItems.add(file);
			}
		}

		return selectedItems;
	}

	@Override
	protected int getTopOffset() {
		// Spacing, plus extraSpacing, plus room for two text lines. Font size 12 at density 2
		// gives 48 px for the text part.
		final int spacing = mAppFuncHelper.scaleDensity(2.0f);
		final int textHeight = (int) (mMediaUiManager.getFontSize() * DisplayUtil.density) * 2;
		return spacing + extraSpacing + textHeight;
	}

	/**
	 * animateIn then runs after the next layout that loads data.
	 */
	public void setPendingAnimateIn(boolean animate) {
		pendingAnimateIn = animate;
	}

	/**
	 * Centres a square image horizontally and places the empty text across the full width below
	 * it. The image and text are created once and reused.
	 */
	private void layoutNoData() {
		if (!showNoData) {
			return;
		}

		final Rect bound = new Rect();
		final int top = mAppFuncHelper.scaleToScreen(120);
		final int side = mAppFuncHelper.scaleDensity(123f);
		// Width 480 with a scaled side of 246 gives a left edge at 117.
		final int leftOffset = (mWidth - side) / 2;
		bound.set(leftOffset, top, leftOffset + side, side + top);

		if (noDataDrawable == null) {
			noDataDrawable = MediaManagementAdmin.sMediaManager.getContext()
					.getResources().getDrawable(
							com.sytadex.golauncherex.mediamanagement.R.drawable.appfunc_mediamanagement_no_data);
		}
		noDataDrawable.setBounds(bound);

		if (noDataText == null) {
			noDataText = new AlignedTextComponent(1, 0, 0, 0, 0, mActivity);
			noDataText
					.setTextColor(MediaManagementAdmin.sMediaManager.getContext().getResources()
							.getColor(
									com.sytadex.golauncherex.mediamanagement.R.color.appfunc_mediamanagement_no_data_info));
			noDataText.applyAlpha(128);
		}
		final int fontSize = mAppFuncHelper.scaleDensity(24f);
		noDataText.setTextSize((float) fontSize);
		noDataText.setAlignment(2);
		noDataText.setText(getEmptyText());
		final int textY = bound.bottom + mAppFuncHelper.scaleToScreen(25);
		noDataText.layout(0, textY, mWidth, fontSize + textY + 2);
	}

	protected abstract String getEmptyText();

	/**
	 * The empty state is painted after the superclass frame, so it lies on top.
	 */
	@Override
	protected synchronized void drawCurrentFrame(Canvas canvas) {
		super.drawCurrentFrame(canvas);
		drawNoData(canvas);
	}

	private void drawNoData(Canvas canvas) {
		if (!showNoData) {
			return;
		}

		if (noDataDrawable != null) {
			noDataDrawable.draw(canvas);
		}

		if (noDataText != null) {
			noDataText.paintCurrentFrame(canvas, noDataText.mX, noDataText.mY);
		}
	}

	/**
	 * Perform animation on item set based on the animation type.
	 * 
	 * @param animationType
	 *            the animation type.
	 * @param data
	 *            the array of animation data objects.
	 */
	protected void startAnimations(int animationType, ArrayList data, Object... extra) {
		// An empty list starts nothing and leaves animating unchanged. Otherwise animating blocks
		// interaction until onEnd or cancelAnimations clears it.
		if (!data.isEmpty()) {
			animating = true;
			AnimationDispatcher.getInstance(mActivity).startAnimations(
					animationType, data, this, null, extra);
		}
	}

	/**
	 * Stops all running animations.
	 */
	protected void cancelAnimations() {
		// animating is cleared straight after stopping, so interaction is possible again right
		// away.
		AnimationDispatcher.getInstance(mActivity).stopAll();
		animating = false;
	}

	/**
	 * Check the necessary preconditions for interaction with the media panel.
	 * This includes the active state, the running state of the animations,
	 * layouting and refreshing states.
	 */
	protected boolean isInteractive() {
		// Calling this during layout has a side effect: it shows a toast each time.
		if (layouting) {
			ToastUtil.show(
					com.sytadex.golauncherex.mediamanagement.R.string.layouting,
					Toast.LENGTH_SHORT);
		} else {
			return !animating && active && !refreshing;
		}

		return false;
	}

	/**
	 * Returns whether there is any media data of the adapter's type.
	 */
	protected boolean hasMediaItems() {
		return MediaControler.getInstance().hasMediaData(
				((MediaFileAdapter) mDataProvider).getMediaType());
	}

	/**
	 * Set the current editing state.
	 * 
	 * @param edit
	 *            the state.
	 */
	@Override
	public void setEditMode(boolean edit) {
		// Only when there is media data.
		if (!hasMediaItems()) {
			return;
		}

		// Save the current edit state.
		if (edit != editMode) {
			// Edit mode loads with scope 0 and normal mode with scope 1. The scope is set before
			// the layout request, so the relayout uses it. The new state is also sent through
			// CallbackRegistry.
			editMode = edit;

			// Set the media file loader scope.
			if (editMode) {
				((MediaFileAdapter) mDataProvider).setLoadScope(0);
			} else {
				((MediaFileAdapter) mDataProvider).setLoadScope(1);
			}
			CallbackRegistry.getInstance().dispatch(64L, 66, Boolean.valueOf(edit));
			requestLayout();

			// Entering edit mode with no files loaded leaves select mode off, because
			// applySelectMode refuses to enter it with empty data.
			setSelectMode(edit);
		}
	}

	@Override
	public void deleteSelected() {
	}

	/**
	 * Used by handleCommand and cleanup to put both the vertical scroller and the page scroller
	 * back at the start.
	 */
	public void resetScroll() {
		mAltScroller.snapScrollTo(0);
		mScroller.setTargetPage(0);
	}

	public void saveSortType() {
		// The sort type is stored per media type; loadSortType falls back to 1, sort by
		// modified date, when nothing is stored.
		mediaSettings.setSortType(((MediaFileAdapter) mDataProvider).getMediaType(), sortType);
	}

	/**
	 * Also records the loaded value in savedSortType.
	 */
	public void loadSortType() {
		sortType = mediaSettings.getSortType(((MediaFileAdapter) mDataProvider).getMediaType(), 1);
		savedSortType = sortType;
	}

	/**
	 * Sets whether this media panel is currently active. Interaction is only
	 * allowed while the panel is active.
	 * 
	 * @param active
	 *            <code>true</code> if the panel is active, <code>false</code>
	 *            otherwise.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Called when the panel becomes the shown page.
	 */
	public void onShown(Object... args) {
	}

	/**
	 * Called when the panel is left: edit and select mode end and interaction is refused.
	 */
	public void onHidden(Object... args) {
		resetMediaMode();
		setActive(false);
	}

	/**
	 * Sets whether this media panel is in the refresh state which prevents
	 * changes to the panel while refreshing is performed.
	 * 
	 * @param refreshing
	 *            <code>true</code> if refreshing is in progress,
	 *            <code>false</code> otherwise.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Requests a layout unless a refresh is in progress.
	 */
	public void notifyDataChanged() {
		if (!refreshing) {
			requestLayout();
		}
	}

	@Override
	public void drawVertical(Canvas canvas, int rangeStart, int rangeEnd, int dataCached) {
		// In vertical mode one page is one row, so the cell height serves as the page size.
		int pageWidth = getCellHeight();

		int displayStart = Math.max(0, rangeStart);
		int displayEnd = Math.min(rangeEnd, mAltScroller.getEndBound());

		// firstPage rounds down after one row is subtracted, and lastPage rounds up. With 100 px
		// rows and a range of 250 to 650, they are 1 and 7, so rows 1 to 6 are drawn.
		int firstPage = (displayStart - (pageWidth - 1)) / pageWidth;
		int lastPage = (pageWidth - 1 + displayEnd) / pageWidth;

		ArrayList items = null;
		int left = 0, top = 0;
		int deltaX = 0, deltaY = 0;
		
		int i = canvas.save();
		for (int page = firstPage; page < lastPage; page++) {
			if (pageComponents.containsKey(page)) {
				items = (ArrayList) pageComponents.get(page);
				for (Iterator m = items.iterator(); m.hasNext();) {
					MediaItemView item = (MediaItemView) m.next();
					left = item.mX;
					top = item.mY;
					// The canvas moves by the difference from the previous item, so each item
					// draws at its own mX, mY. restoreToCount undoes the whole chain.
					canvas.translate(left - deltaX, top - deltaY);
					item.drawComponent(canvas);
					deltaX = left;
					deltaY = top;
				}
			}
		}
		canvas.restoreToCount(i);
		
		// Draw the loop pages.
		if (mItemCount <= mItemsPerPage || !mVerticalMode || !mVerticalLoopEnabled) {
			return;
		}

		// Top wrap (when dataCached is not 2): near or above the start, the last rows are drawn
		// above row 0, shifted up by mTotalRows + 0.5 rows. 20 rows of 100 px move up 2050 px.
		if (dataCached != 2 && (firstPage == 0 && lastPage == 0
				|| mFirstIndex == 0 || rangeEnd < 0)) {
			int rows = 0;
			int lastRow = 0;
			// rows is the index of the last row: 24 items in 4 columns give 5, and 25 items give
			// 6.
			if (mItemCount % mColumnCount == 0) {
				rows = (mItemCount / mColumnCount - 1);
			} else {
				rows = mItemCount / mColumnCount;
			}
			// lastRow limits the rows drawn by how far rangeStart lies above 0: a rangeStart of
			// -250 with 100 px rows stops at rows - 3.
			lastRow = rows - ((Math.abs(rangeStart) + (pageWidth - 1)) / pageWidth);
			if (lastRow < 0) {
				lastRow = 0;
			}

			int skipRows = 0;
			// With dataCached 0, the start moves up past the rows that rangeEnd leaves out: a
			// rangeEnd of -350 skips 2.
			if (dataCached == 0) {
				skipRows = (Math.abs(rangeEnd) - (pageWidth - 1)) / pageWidth;
				skipRows = (skipRows < 0) ? 0 : skipRows;
				rows -= skipRows;
			}

			deltaX = deltaY = 0;
			for (int page = rows; page >= lastRow && page >= 0; page--) {
				if (pageComponents.containsKey(page)) {
					items = (ArrayList) pageComponents.get(page);
					for (Iterator m = items.iterator(); m.hasNext();) {
						final MediaItemView item = (MediaItemView) m.next();
						left = item.mX;
						top = item.mY - (int) ((mTotalRows + 0.5) * mRowHeight);
						canvas.translate(left - deltaX, top - deltaY);
						item.drawComponent(canvas);
						deltaX = left;
						deltaY = top;
					}
				}
			}
		} else if (dataCached != 0 && (mLastIndex + 1 == mItemCount
				|| rangeEnd > mAltScroller.getEndBound() + pageWidth * 2)) {
			// Bottom wrap (when dataCached is not 0): rows 0 to topRow are drawn below the last
			// row, shifted down by mTotalRows + 0.5 rows. topRow is how far rangeEnd passes the
			// end bound, rounded up and capped: 250 px past with 100 px rows gives 3.
			int rows = 0, skipRows = 0;
			int topRow = (rangeEnd - mAltScroller.getEndBound() + (pageWidth - 1)) / pageWidth;
			topRow = topRow >= mTotalRows ? mTotalRows - 1 : topRow;

			// With dataCached 2, the first drawn row skips the rows that rangeStart has already
			// passed beyond the end bound.
			if (dataCached == 2) {
				skipRows = (rangeStart - mAltScroller.getEndBound() - (pageWidth - 1)) / pageWidth;
				skipRows = (skipRows < 0) ? 0 : skipRows;
				rows += skipRows;
			}

			deltaX = deltaY = 0;
			for (int page = rows; page <= topRow && page < mTotalRows && page >= 0; page++) {
				if (pageComponents.containsKey(page)) {
					items = (ArrayList) pageComponents.get(page);
					for (Iterator m = items.iterator(); m.hasNext();) {
						final MediaItemView item = (MediaItemView) m.next();
						left = item.mX;
						top = item.mY + (int) ((mTotalRows + 0.5) * mRowHeight);
						canvas.translate(left - deltaX, top - deltaY);
						item.drawComponent(canvas);
						deltaX = left;
						deltaY = top;
					}
				}
			}
		}
	}

	/**
	 * Draws one built page. The canvas moves by the scroll plus itemLeft, then each item by its mX
	 * less the page offset, so the page draws as if it were page 0.
	 */
	@Override
	protected void drawItemRange(Canvas canvas, int index, int itemLeft) {
		// -1 means there is no page to draw.
		if (index == -1) {
			return;
		}

		final ArrayList items = (ArrayList) pageComponents.get(index);
		if (items == null) {
			return;
		}

		final int pageWidth = getWidth();
		// Page 2 on a 480 px wide panel subtracts 960 from each mX.
		final int i = pageWidth * index;
		canvas.save();
		canvas.translate(mScroller.getScroll() + itemLeft, 0f);
		int oldX = 0;
		int oldY = 0;
		for (Iterator k = items.iterator(); k.hasNext();) {
			MediaItemView item = (MediaItemView) k.next();
			int newX = item.mX - i;
			int newY = item.mY;
			canvas.translate(newX - oldX, newY - oldY);
			item.drawComponent(canvas);
			oldX = newX;
			oldY = newY;
		}
		canvas.restore();
	}

	/**
	 * Only items with a built view are drawn; others are skipped.
	 */
	@Override
	public void drawItem(Canvas canvas, int index) {
		Object object = mDataProvider.getItem(index);
		if (object == null) {
			return;
		}
		
		FileInfo fileInfo = (FileInfo) object;
		if (itemComponents.containsKey(fileInfo)) {
			MediaItemView component = itemComponents.get(fileInfo);
			drawItemComponent(canvas, component);
		}
	}

	/**
	 * realIndex is applied as the alpha for this single draw, and the previous alpha is restored
	 * afterwards.
	 */
	@Override
	public void drawStyledItem(Canvas canvas, int index, int realIndex) {
		Object object = mDataProvider.getItem(index);
		if (object == null) {
			return;
		}
		
		FileInfo fileInfo = (FileInfo) object;
		if (itemComponents.containsKey(fileInfo)) {
			MediaItemView component = itemComponents.get(fileInfo);
			drawItemWithAlpha(canvas, component, realIndex);
		}
	}

	private void drawItemComponent(Canvas canvas, MediaItemView component) {
		if (component != null) {
			component.drawComponent(canvas);
		}
	}

	private void drawItemWithAlpha(Canvas canvas, MediaItemView component, int newAlpha) {
		if (component != null) {
			// Save the current alpha value and update.
			int oldAlpha = component.getItemAlpha();
			if (oldAlpha != newAlpha) {
				component.setItemAlpha(newAlpha);
			}

			component.drawComponent(canvas);

			// Restore original alpha value if changed.
			if (oldAlpha != newAlpha) {
				component.setItemAlpha(oldAlpha);
			}
		}
	}

	/**
	 * With no items, every touch is claimed. Otherwise the first built visible item hit becomes
	 * touchDownItem, and its listener's answer decides whether the press is handled.
	 */
	@Override
	protected boolean hitTestChild(MotionEvent event, int x, int y) {
		if (mItemCount == 0) {
			return true;
		}

		boolean result = false;

		// Negating the scroll moves the point into content space: with mScrollY at -300, y 100
		// becomes 400.
		final int scrollX = -mScrollX;
		final int scrollY = -mScrollY;
		final int translatedX = x + scrollX;
		final int translatedY = y + scrollY;

		int index = mFirstIndex;
		if (index < 0) {
			index = 0;
		}
		for (int i = index; i <= mLastIndex; i++) {
			Object object = mDataProvider.getItem(i);
			
			if (object == null) {
				continue;
			}
			FileInfo fileInfo = (FileInfo) object;
			
			if (itemComponents.containsKey(fileInfo)) {
				MediaItemView item = itemComponents.get(fileInfo);
				if (item.contains(translatedX, translatedY)) {
					touchDownItem = item;
					mPressHandled = onItemPressed(event);
					result = mPressHandled;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Passes the motion event and the content offsets to the pressed item's listener.
	 */
	@Override
	protected boolean onItemPressed(MotionEvent event) {
		boolean consumed = false;
		if (touchDownItem != null) {
			consumed = touchDownItem.getEventListener().onEventFired(
					this, EventType.MOTIONEVENT, event, -mScrollX, -mScrollY);
		}
		return consumed;
	}

	@Override
	protected boolean onTouchEnd(MotionEvent event, int x, int y) {
		if (mItemCount == 0) {
			return true;
		}

		boolean consumed = false;

		final int scrollX = -mScrollX;
		final int scrollY = -mScrollY;
		final int translatedY = y + scrollY;
		final int translatedX = x + scrollX;

		if (touchDownItem != null) {
			// The up event also goes to the pressed item's listener, and its result is ignored.
			onItemPressed(event);
		}

		// Unlike in hitTestChild, this loop does not stop at the first hit, so the last matching
		// item wins.
		if (translatedX != -1 || translatedY != -1) {
			int index = mFirstIndex;
			if (index < 0) {
				index = 0;
			}
			for (int i = index; i <= mLastIndex; i++) {
				Object object = mDataProvider.getItem(i);
				if (object == null) {
					continue;
				}
				
				FileInfo fileInfo = (FileInfo) object;
				if (itemComponents.containsKey(fileInfo)) {
					MediaItemView item = itemComponents.get(fileInfo);
					
					if (item.contains(translatedX, translatedY)) {
						touchUpItem = item;
					}
				}
			}

			// A click needs the same item at down and up, no pending long press and an ACTION_UP
			// event. Both references are reset afterwards for the next gesture.
			if (touchDownItem == touchUpItem && touchUpItem != null && !mLongPressPending
					&& event.getAction() == MotionEvent.ACTION_UP) {
				consumed = onItemClick(event);
			}

			touchDownItem = null;
			touchUpItem = null;
		}

		return consumed;
	}

	/**
	 * A click fires when scrolling has finished and there is either no drag and no interception,
	 * or a drag whose tap stays near its start. mFlingStarted is set before the listener fires.
	 */
	@Override
	protected boolean onItemClick(MotionEvent event) {
		boolean consumed = false;
		if (touchUpItem != null) {
			boolean clickAllowed = isScrollFinished();
			if ((touchUpItem.getEventListener() != null
					&& clickAllowed && !mDragging && !mInterceptTouch)
					|| (touchUpItem.getEventListener() != null && clickAllowed
							&& mDragging && isTapNear(event))) {
				mFlingStarted = true;
				consumed = touchUpItem.getEventListener().onEventFired(this, EventType.CLICKEVENT, event,
						-mScrollX, -mScrollY);
			}
		}
		return consumed;
	}
	
	/**
	 * Returns the count captured at the last layout, not the adapter's live count.
	 */
	@Override
	public int getCount() {
		return mItemCount;
	}
	
	/**
	 * Pressing switches the scroll helper to draw quality 2 and every built item to high quality;
	 * releasing sets quality 0 and normal quality.
	 */
	@Override
	protected void updateItemStates(boolean pressed) {
		int state = pressed ? 2 : 0;
		mScrollHelper.setDrawQuality(state);
		for (Iterator i = itemComponents.values().iterator(); i.hasNext();) {
			((MediaItemView) i.next()).setHighQuality(pressed);
		}
	}

	/**
	 * Restores the default grid and padding from the configured defaults.
	 */
	@Override
	public void applyConfig() {
		mColumnCount = mDefaultColumns;
		mRowCount = mDefaultRows;
		mItemsPerPage = mColumnCount * mRowCount;
		mLayoutMode = mDefaultLayoutMode;
		// Layout mode 2 swaps columns and rows after mItemsPerPage is computed, which leaves the
		// product unchanged: 4 by 5 stays 20.
		if (mLayoutMode == 2) {
			int temp = mColumnCount;
			mColumnCount = mRowCount;
			mRowCount = temp;
		}
		mPaddingLeft = mDefaultPaddingLeft;
		mPaddingRight = mDefaultPaddingRight;
		mPaddingTop = mDefaultPaddingTop;
		mPaddingBottom = mDefaultPaddingBottom;

		resetScroller();
		// The first visible index becomes mPendingIndex, and the indicator is removed until
		// layoutIndicator adds it again.
		mPendingIndex = mFirstIndex;

		removeIndicator();
	}
	
	/**
	 * Scroll position as a fraction of the end bound: 300 of 1200 is 0.25.
	 */
	@Override
	protected float getScrollFraction() {
		return (mAltScroller.getScroll() * 1f) / mAltScroller.getEndBound();
	}

	/**
	 * Routes each start callback by id to one hook: 0 move, 1 hide, 2 fade, 3 prepare. Other ids
	 * are ignored.
	 */
	@Override
	public void onStart(int animationId, Object[] params) {
		switch (animationId) {
		case 0: {
			onMoveAnimation(params);
		}
			break;

		case 1: {
			onHideAnimation(params);
		}
			break;

		case 2: {
			onFadeAnimation(params);
		}
			break;

		case 3: {
			onPrepareAnimation(params);
		}
			break;

		default:
			break;
		}
	}

	protected void onMoveAnimation(Object[] params) {
	}

	protected void onHideAnimation(Object[] params) {
	}

	protected void onPrepareAnimation(Object[] params) {
	}

	protected void onFadeAnimation(Object[] params) {
	}

	/**
	 * Routes each end callback by id: 0 transition end, 1 onShowAnimation (which resets state), 2
	 * reposition request, 3 animation end. Every id then clears animating and calls
	 * MemoryHelper.release.
	 */
	@Override
	public void onEnd(int animationId, Object[] params) {
		switch (animationId) {
		case 0: {
			onTransitionEnd(params);
		}
			break;

		case 1: {
			onShowAnimation(params);
		}
			break;

		case 2: {
			onRepositionRequested(params);
		}
			break;

		case 3: {
			onAnimationEnd(params);
		}
			break;

		default:
			break;
		}
		animating = false;

		MemoryHelper.release(mActivity);
	}

	protected void onTransitionEnd(Object[] params) {
	}

	/**
	 * resetState also clears active, so input is refused until setActive(true) is called.
	 */
	protected void onShowAnimation(Object[] params) {
		resetState();
	}

	protected void onAnimationEnd(Object[] params) {
	}

	/**
	 * runPendingActions consumes this flag during the requested layout and moves the items with
	 * animateReposition.
	 */
	protected void onRepositionRequested(Object[] params) {
		pendingReposition = true;
		requestLayout();
	}

	/**
	 * Reset the various component states.
	 */
	protected void resetState() {
		scrolling = false;
		exiting = false;
		recycledComponents.clear();
		pageComponents.clear();
		itemComponents.clear();
		active = false;
	}

	/**
	 * Finds the page or row that holds the file by identity (==), falling back to 0 if none does,
	 * scrolls there and picks its built view. The file is kept for the next layout only when
	 * needsFocus is true.
	 */
	public void setFocusFile(FileInfo fileInfo, boolean needsFocus) {
		if (needsFocus) {
			focusFile = fileInfo;
		}

		final MediaFileAdapter adapter = (MediaFileAdapter) mDataProvider;
		int pageCount = adapter.getPageCount();
		int page = 0;
		boolean found = false;

		// Calculate the location of the specified file within the pages.
		for (int i = 0; i < pageCount; i++) {
			for (Iterator k = adapter.getPageItems(i).iterator(); k.hasNext();) {
				FileInfo target = (FileInfo) k.next();
				if (target == fileInfo) {
					page = i;
					found = true;
					break;
				}
			}

			if (found) {
				break;
			}
		}

		if (mVerticalMode) {
			mCurrentRow = page;
			// Proceed to the placement of the file on the screen.
			int scrollPos = 0;
			// The target is the top padding plus the row offset, clamped so the last screen is
			// full. With 20 rows, 5 visible, 100 px rows and 20 px of padding, row 18 gives 1520
			// and row 4 gives 420.
			if (mTotalRows <= mRowCount) {
				scrollPos = mPaddingTop;
			} else if (mCurrentRow > mTotalRows - mRowCount) {
				scrollPos = mPaddingTop + (mTotalRows - mRowCount)
						* mRowHeight;
			} else {
				scrollPos = mPaddingTop + mCurrentRow * mRowHeight;
			}

			// The pixel target becomes a fraction of mAnchorY and is mapped onto the scroller
			// range: 420 of 1680 is 0.25, so an end bound of 1200 snaps to 300.
			float scrollRatio = ((scrollPos * 1.0f) / mAnchorY);

			mAltScroller.snapScrollTo((int) (scrollRatio * mAltScroller.getEndBound()));
		} else {
			mCurrentPage = page;
			mScroller.setTargetPage(mCurrentPage);
		}

		focusItem(page, fileInfo, needsFocus);
	}

	/**
	 * mFocusComponent is set to the matching view even when needsFocus is false. Nothing changes
	 * if the page has no built views.
	 */
	private void focusItem(int page, FileInfo fileInfo, boolean needsFocus) {
		ArrayList itemList = (ArrayList) pageComponents.get(page);
		if (itemList == null) {
			return;
		}

		for (Iterator i = itemList.iterator(); i.hasNext();) {
			MediaItemView item = (MediaItemView) i.next();
			if (item.fileInfo == fileInfo) {
				mFocusComponent = item;
				if (needsFocus) {
					setChildFocused(true);
				}
			}
		}
	}
	
	/**
	 * Unfocusing also drops the focus view, its index and the kept focusFile, so layout stops
	 * scrolling to that file.
	 */
	@Override
	public void setChildFocused(boolean focused) {
		if (mFocusComponent != null) {
			mFocusComponent.setFocused(focused);
		}
		if (!focused) {
			mFocusComponent = null;
			mFocusedIndex = -1;
			focusFile = null;
		} else {
			mFocusedIndex = indexOfComponent(mFocusComponent);
		}
	}

	@Override
	public void setFocused(boolean focused) {
		setChildFocused(focused);
	}
	
	/** Exit edit and select mode. */
	public void resetMediaMode() {
		// Unlike setEditMode, this clears edit mode and restores load scope 1 even when there is
		// no media data. It then sends the off state, requests a layout and leaves select mode.
		editMode = false;
		((MediaFileAdapter) mDataProvider).setLoadScope(1);
		CallbackRegistry.getInstance().dispatch(64L, 66, Boolean.valueOf(false));
		requestLayout();

		applySelectMode(false, false);
	}

	protected abstract void deleteCategory(FileInfo info);

	protected abstract void deleteByCategories(ArrayList<FileInfo> deleteInfoList);
}
