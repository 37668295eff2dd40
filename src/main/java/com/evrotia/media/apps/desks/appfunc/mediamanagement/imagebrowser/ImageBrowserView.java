/*
 * Shows a full-screen pager of images from a list of FileInfo entries, keeping at most three page
 * views in an ImageScroller and treating them as a ring of slots 0, 1 and 2 whose files are
 * mirrored in loadedFiles. A caller invokes show to build the pages and post the first bitmap,
 * then animateTo(1), whose animation end runs loadWindow to fill every slot around the current
 * file. As the user swipes, onPageScrolled works out the direction and refills the slot on the far
 * side with the next or previous file, wrapping at the list ends, while onPageSettled reloads the
 * settled page unless it already shows that file. Loading goes through ThumbnailLoadTask and
 * BrowserHandler messages. The bars offer back, share, delete and a menu, and back or the back key
 * runs animateTo(2), whose end sends a message to the manager.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ThumbnailManager;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaInflater;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaConfirmDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaMessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ScrollListener so the inner ImageScroller drives preloading, and OnClickListener for
 * the bar buttons and for every page's scale view.
 */
public class ImageBrowserView extends RelativeLayout implements View.OnClickListener,
		ScrollListener {
	private LinearLayout galleryLayout;
	TextView picCountView;
	private Button shareButton;
	private Button deleteButton;
	private Button menuButton;
	private BrowserCallback callback;
	/**
	 * Files in slot order: entries 0, 1 and 2 match the scroller's page slots, one per created
	 * page. loadWindow clears and refills it; the preload methods overwrite single slots.
	 */
	List loadedFiles = new ArrayList(3);
	TextView titleView;
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	ImageBrowserScaleView centerView;
	/**
	 * Set while a view animation runs, and also set by deleteCurrent before its programmatic
	 * scroll, so the next onPageScrolled returns early and clears it instead of preloading.
	 */
	private boolean animating = false;
	private String[] menuTitles;
	int picCount;
	/**
	 * Full list being browsed, taken by reference from show and loadWindow; positions in load
	 * messages and the scale views' fileIndex values index into it.
	 */
	List fileList;
	private IMediaCommonMenu commonMenu;
	private IMediaConfirmDialog confirmDialog;
	ImageBrowserScaleView leftView;
	ImageBrowserScaleView rightView;
	private static final int[] MENU_ITEMS = { R.string.img_browser_menu_item_rotate, R.string.img_browser_menu_item_set_as,
			R.string.img_browser_menu_item_info };
	Context context;
	private IMediaManager mediaManager;
	IMediaMessageManager messageManager;
	private IMediaUIManager uiManager;
	ImageScroller scroller;
	/**
	 * Last type passed to animateTo; onAnimationEnd switches on it.
	 */
	private int animationType;
	private FileInfo currentFile;
	/**
	 * Set by show from its refresh argument; the back button, sendRefresh and the end of the
	 * closing animation each clear it after sending their message.
	 */
	private boolean pendingRefresh = false;
	BrowserHandler handler;

	/**
	 * Reads the three managers from MediaManagementAdmin's static fields here, so they must be set
	 * before this view is inflated; initViews also reads sMediaManager directly.
	 */
	public ImageBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mediaManager = MediaManagementAdmin.sMediaManager;
		messageManager = MediaManagementAdmin.sMediaMessageManager;
		uiManager = MediaManagementAdmin.sMediaUIManager;
	}

	@Override
	protected void onFinishInflate() {
		// Runs at onFinishInflate because only then do the inflated children exist for
		// findViewById.
		initViews();
		super.onFinishInflate();
	}

	private void initViews() {
		galleryLayout = (LinearLayout) findViewById(R.id.image_browser_gallery);
		picCountView = (TextView) findViewById(R.id.image_browser_pic_count);
		shareButton = (Button) findViewById(R.id.image_browser_share_btn);
		deleteButton = (Button) findViewById(R.id.image_browser_delete_btn);
		menuButton = (Button) findViewById(R.id.image_browser_menu_btn);
		titleView = (TextView) findViewById(R.id.image_browser_back_btn);
		bottomLayout = (RelativeLayout) findViewById(R.id.image_browser_bottom_layout);
		topLayout = (RelativeLayout) findViewById(R.id.image_browser_top_layout);
		titleView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		// The scroller reports page changes back through onPageScrolled and onPageSettled; its
		// page views are added later by createScaleView.
		scroller = new ImageScroller(context);
		scroller.setScrollListener(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scroller.setLayoutParams(params);
		galleryLayout.addView(scroller);
		handler = new BrowserHandler(this);
		// Bars start hidden; tapping a page toggles them.
		hideBars();
		commonMenu = MediaManagementAdmin.sMediaManager.getMediaCommonMenu();
		initMenuTitles();
	}

	/**
	 * Resolves MENU_ITEMS in order, so menuTitles[i] is the text of MENU_ITEMS[i].
	 */
	private void initMenuTitles() {
		menuTitles = new String[MENU_ITEMS.length];
		for (int i = 0; i < MENU_ITEMS.length; i++) {
			menuTitles[i] = mediaManager.getContext().getString(
					MENU_ITEMS[i]);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each page's scale view uses this listener (see createScaleView), so a tap on the image
		// toggles both bars together.
		case R.id.image_browser_item:
			if (barsShown())
				hideBars();
			else {
				showBars();
			}
			break;
		case R.id.image_browser_back_btn:
			animateTo(2);
			// animateTo normally only starts the animation, so by the time onAnimationEnd sends
			// its message this block has cleared pendingRefresh and false is sent; with no
			// animation, onAnimationEnd runs first inside animateTo, consumes the flag and this
			// block is skipped.
			if (pendingRefresh) {
				// The file comes from the slot the scroller is on, so loadedFiles must already
				// have been filled by loadWindow.
				FileInfo file = (FileInfo) loadedFiles.get(scroller
						.getCurrentIndex());
				Object[] datas = new Object[2];
				datas[0] = file;
				datas[1] = false;
				ThumbnailManager.destory();
				MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20, 39011, -1, datas, null);
				pendingRefresh = false;
			}
			break;
		case R.id.image_browser_share_btn:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			Uri uri = Uri.parse("file://"
					+ getFileAt((scroller.getCurrentScaleView()).fileIndex).fullFilePath);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent = Intent.createChooser(intent,
					getContext().getString(R.string.choose_share_way));
			mediaManager.getGoLauncher().startActivity(intent);
			break;
		case R.id.image_browser_menu_btn:
			showMenu();
			break;
		case R.id.image_browser_delete_btn:
			showDeleteDialog();
			break;
		}
	}

	/**
	 * Posts a message whose what is the slot and whose obj is the bitmap, which may be null, with
	 * the fileList position and the cache flag in its bundle; current is always false here.
	 */
	private void sendLoadMessage(int index, Bitmap bitmap, int position,
			boolean cache) {
		Message message = handler.obtainMessage(index, bitmap);
		Bundle data = new Bundle();
		data.putInt("index", position);
		data.putBoolean("current", false);
		data.putBoolean("cache", cache);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * Inflates one page, wires its progress bar and damage hint to the scale view and adds the
	 * page to the scroller; show creates the left, center and right pages in that order.
	 */
	private ImageBrowserScaleView createScaleView() {
		FrameLayout content = (FrameLayout) MediaInflater.from(((MediaContext)context))
				.inflate(R.layout.image_browser_item_view, null);
		ImageBrowserScaleView scaleView = (ImageBrowserScaleView) content
				.findViewById(R.id.image_browser_item);
		scaleView.setOnClickListener(this);
		scaleView.setClickable(true);
		ImageBrowserProgressBar progressBar = (ImageBrowserProgressBar) content
				.findViewById(R.id.image_browser_loading_view);
		progressBar.setBackgroundResource(android.R.color.transparent);
		scaleView.setProgressBar(progressBar);
		scaleView
				.setHintView((TextView) content
						.findViewById(R.id.imagebrower_image_damage));

		scroller.addItemView(content);
		return scaleView;
	}

	/**
	 * Consumes the menu and back keys, returning true for them; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean intercepted = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (commonMenu != null)) {
			if (commonMenu.isShowing()) {
				commonMenu.dismiss();
			} else {
				// Bars are shown before the menu, whose vertical offset is the bottom bar's
				// height.
				showBars();
				showMenu();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			animateTo(2);
		} else {
			intercepted = super.onKeyUp(keyCode, event);
		}
		return intercepted;
	}

	@Override
	public void onPageScrolled(int page, int offset) {
		// A programmatic scroll from deleteCurrent lands here once with animating set; it is
		// cleared and no preload runs, since loadWindow is refilling the slots.
		if (animating) {
			animating = false;
			return;
		}
		boolean needForward = computeDirection() == 1;
		// For slot p the next slot is (p + 1) mod 3 and the previous one (p + 2) mod 3; for
		// example, moving forward onto slot 2 refills slot 0.
		switch (page) {
		case 0:
			if (needForward)
				preloadNext(0, 1);
			else
				preloadPrevious(0, 2);
			break;
		case 1:
			if (needForward)
				preloadNext(1, 2);
			else
				preloadPrevious(1, 0);
			break;
		case 2:
			if (needForward)
				preloadNext(2, 0);
			else
				preloadPrevious(2, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSettled(int page) {
		loadPage(page);
	}

	/**
	 * Advances the ring forward: reports the current file's position in a what-3 message, then,
	 * when all three pages exist, puts the following file into the neighbor slot, clears that slot
	 * with a null-bitmap message and starts a thumbnail load for it.
	 */
	private void preloadNext(int currentPosition, int neighborIndex) {
		if (loadedFiles.isEmpty() || (fileList == null)) {
			return;
		}
		int position = indexOfFile((FileInfo) loadedFiles.get(currentPosition));
		Message message = handler.obtainMessage(3);
		message.arg1 = position;
		handler.sendMessage(message);
		// With one or two files there are fewer than three pages and nothing to rotate, so only
		// the position message is sent.
		if (scroller.getChildCount() < 3) {
			return;
		}
		int neighbor = indexOfFile((FileInfo) loadedFiles.get(neighborIndex));
		// Example: with 5 files and the current file at 4, position becomes 5, wraps to 0, and
		// file 0 goes into the neighbor slot.
		position++;
		if (position > fileList.size() - 1) {
			position = 0;
		}
		FileInfo newFile = (FileInfo) fileList.get(position);
		// Nothing is reloaded when the neighbor already holds that file; with exactly three files,
		// for example, the ring already holds every file.
		if (position != neighbor) {
			loadedFiles.set(neighborIndex, newFile);
			sendLoadMessage(neighborIndex, null, position, false);
			new ThumbnailLoadTask(this).execute(new Object[] { newFile,
					handler.obtainMessage(neighborIndex),
					Integer.valueOf(neighborIndex), Boolean.valueOf(false),
					Boolean.valueOf(false) });
		}
	}

	/**
	 * Mirror of preloadNext going backward: the position before the current file, wrapping from 0
	 * to the last index, goes into the neighbor slot.
	 */
	private void preloadPrevious(int currentPosition, int neighborIndex) {
		if (loadedFiles.isEmpty() || (fileList == null)) {
			return;
		}
		int position = indexOfFile((FileInfo) loadedFiles.get(currentPosition));
		Message message = handler.obtainMessage(3);
		message.arg1 = position;
		handler.sendMessage(message);
		if (scroller.getChildCount() < 3) {
			return;
		}
		int neighbor = indexOfFile((FileInfo) loadedFiles.get(neighborIndex));
		position--;
		if (position < 0) {
			position = fileList.size() - 1;
		}
		FileInfo newFile = (FileInfo) fileList.get(position);
		if (position != neighbor) {
			loadedFiles.set(neighborIndex, newFile);
			sendLoadMessage(neighborIndex, null, position, false);
			new ThumbnailLoadTask(this).execute(new Object[] { newFile,
					handler.obtainMessage(neighborIndex),
					Integer.valueOf(neighborIndex), Boolean.valueOf(false),
					Boolean.valueOf(false) });
		}
	}

	/**
	 * Starts a load for the file in the settled slot, with the fourth task argument true, unless
	 * the current scale view already shows that same path and is interactive.
	 */
	private void loadPage(int page) {
		if ((loadedFiles == null) || loadedFiles.isEmpty()) {
			return;
		}
		FileInfo file = (FileInfo) loadedFiles.get(page);
		ImageBrowserScaleView view = scroller.getCurrentScaleView();
		// fileIndex is used as an index into fileList; it is reset to 0 after a deletion shrinks
		// the list below it, so getFileAt stays in range.
		if (view.fileIndex >= fileList.size()) {
			view.fileIndex = 0;
		}
		if (!(file.fullFilePath.equals((getFileAt(view.fileIndex)).fullFilePath)
				&& (view.interactive))) {
			new ThumbnailLoadTask(this).execute(new Object[] { file,
					handler.obtainMessage(page), Integer.valueOf(page),
					Boolean.valueOf(true), Boolean.valueOf(false) });
		}
	}

	// Fills the window of up to three pages around the given file and starts loading them
	public void loadWindow(FileInfo file, List list) {
		// An empty or null list is ignored and leaves the previous window in place.
		if ((list == null) || list.isEmpty()) {
			return;
		}
		if ((loadedFiles != null) && !loadedFiles.isEmpty()) {
			loadedFiles.clear();
		}
		// picCount and fileList are replaced before indexOfFile runs, so the index is looked up in
		// the new list; a file not in it gives -1, which loads nothing when there are two or more
		// files.
		picCount = list.size();
		fileList = list;
		int size = list.size();
		int index = indexOfFile(file);
		// Slot layout by size: one file uses slot 0, two files use slots 0 and 1 in list order,
		// and three or more put the current file in slot 1 with its neighbors on either side.
		switch (size) {
		case 1:
			loadedFiles.add(file);
			new ThumbnailLoadTask(this).execute(new Object[] { file,
					handler.obtainMessage(0), Integer.valueOf(0),
					Boolean.valueOf(true), Boolean.valueOf(false) });
			picCountView
					.setText(((indexOfFile((FileInfo) loadedFiles.get(0))) + 1)
							+ "/" + picCount);
			titleView.setText(((FileInfo) loadedFiles.get(0)).fileName);
			break;
		case 2:
			// The file being viewed is the only one loaded with the fourth task argument true,
			// here and in every branch below.
			if (index == 0) {
				loadedFiles.add(list.get(index));
				loadedFiles.add(list.get(index + 1));
				new ThumbnailLoadTask(this).execute(new Object[] { loadedFiles
						.get(0), handler.obtainMessage(0), Integer.valueOf(0),
						Boolean.valueOf(true), Boolean.valueOf(false) });
				new ThumbnailLoadTask(this).execute(new Object[] { loadedFiles
						.get(1), handler.obtainMessage(1), Integer.valueOf(1),
						Boolean.valueOf(false), Boolean.valueOf(false) });
				picCountView.setText("1/" + picCount);
				titleView.setText(((FileInfo) loadedFiles.get(0)).fileName);
			} else if (index == 1) {
				loadedFiles.add(list.get(index - 1));
				loadedFiles.add(list.get(index));
				new ThumbnailLoadTask(this).execute(new Object[] { loadedFiles
						.get(0), handler.obtainMessage(0), Integer.valueOf(0),
						Boolean.valueOf(false), Boolean.valueOf(false) });
				new ThumbnailLoadTask(this).execute(new Object[] { loadedFiles
						.get(1), handler.obtainMessage(1), Integer.valueOf(1),
						Boolean.valueOf(true), Boolean.valueOf(false) });
				picCountView.setText("2/" + picCount);
				titleView.setText(((FileInfo) loadedFiles.get(1)).fileName);
			}
			break;
		default:
			if (index >= 0) {
				// The ends wrap: with 5 files, index 0 gives slots [4, 0, 1] and index 4 gives [3,
				// 4, 0].
				if (index == 0) {
					loadedFiles.add(list.get(size - 1));
					loadedFiles.add(list.get(index));
					loadedFiles.add(list.get(index + 1));
				} else if (index == size - 1) {
					loadedFiles.add(list.get(index - 1));
					loadedFiles.add(list.get(index));
					loadedFiles.add(list.get(0));
				} else {
					loadedFiles.add(list.get(index - 1));
					loadedFiles.add(list.get(index));
					loadedFiles.add(list.get(index + 1));
				}
				for (int i = 0; i < loadedFiles.size(); i++) {
					FileInfo f = (FileInfo) loadedFiles.get(i);
					switch (i) {
					case 0:
						// The side pages show their progress bars while they load; leftView and
						// rightView are the pages show creates when the list has three or more
						// files.
						leftView.showProgressBar();
						new ThumbnailLoadTask(this).execute(new Object[] { f,
								handler.obtainMessage(i), Integer.valueOf(i),
								Boolean.valueOf(false), Boolean.valueOf(false) });
						break;
					case 1:
						new ThumbnailLoadTask(this).execute(new Object[] { f,
								handler.obtainMessage(i), Integer.valueOf(i),
								Boolean.valueOf(true), Boolean.valueOf(false) });
						picCountView.setText((index + 1) + "/" + picCount);
						titleView.setText(((FileInfo) loadedFiles.get(1)
								).fileName);
						break;
					case 2:
						rightView.showProgressBar();
						new ThumbnailLoadTask(this).execute(new Object[] { f,
								handler.obtainMessage(i), Integer.valueOf(i),
								Boolean.valueOf(false), Boolean.valueOf(false) });
					}

				}

			}
			break;
		}
	}

	/**
	 * Matches by equals through List.indexOf; returns -1 when the file is absent or no list is set
	 * yet.
	 */
	private int indexOfFile(FileInfo f) {
		if (fileList != null) {
			return fileList.indexOf(f);
		}
		return -1;
	}

	/**
	 * Menu width is a fraction of the screen width, e.g. 720 px gives 327 in portrait (720 / 2.2)
	 * and 1280 px gives 365 in landscape (1280 / 3.5); its offset is the bottom bar's height.
	 */
	private void showMenu() {
		MenuItemClickListener listener = new MenuItemClickListener(this);
		if (DisplayHelper.getCurrent().isPortrait()) {
			commonMenu.show(uiManager.getRootView(), 0, bottomLayout
					.getHeight(), (int) (uiManager.getScreenWidth() / 2.2),
					ViewGroup.LayoutParams.WRAP_CONTENT, menuTitles, listener);
		} else {
			commonMenu.showByVerticalAnimation(uiManager.getRootView(), 0, bottomLayout
					.getHeight(), (int) (uiManager.getScreenWidth() / 3.5),
					ViewGroup.LayoutParams.WRAP_CONTENT, menuTitles, listener);
		}
	}

	void setAsImage(ImageBrowserScaleView scaleView) {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses the file's dbId appended to the external images content URI rather than a file
		// path.
		Uri imageUri = ContentUris.appendId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(),
				(getFileAt(scaleView.fileIndex)).dbId).build();
		intent.setDataAndType(imageUri, "image/*");
		intent = Intent.createChooser(intent,
				getContext().getString(R.string.img_browser_menu_item_set_as));
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
		// a Context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void hideBars() {
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
	}

	private void showBars() {
		bottomLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Both bars must be shown; isShown also checks every ancestor, so a hidden ancestor makes a
	 * tap show the bars.
	 */
	private boolean barsShown() {
		return (bottomLayout.isShown()) && (topLayout.isShown());
	}

	// 1 when the scroller moved forward, 2 otherwise
	private int computeDirection() {
		// Example: previous 2 and current 0 differ by -2, the wrap from the last slot to the
		// first, so it counts as forward; previous 0 and current 2 differ by 2 and count as
		// backward.
		int currentPage = scroller.getCurrentIndex();
		int previousPage = scroller.getPreviousIndex();
		if ((currentPage - previousPage == 1)
				|| (currentPage - previousPage == -2)) {
			return 1;
		}
		return 2;
	}

	void showDetails(FileInfo file) {
		IMediaConfirmDialog dialog = MediaManagementAdmin.getMediaDialog();
		dialog.show();
		dialog.setTitle(mediaManager.getContext().getString(
				R.string.img_browser_details_title));
		dialog.setMessage(mediaManager.getContext().getString(R.string.clearDefault));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// modifiedDate is in seconds, so it is scaled by 1000 to milliseconds before formatting.
		String dateStr = formatter.format(new Date(
				file.modifiedDate * 1000L));
		String path = context.getString(R.string.img_browser_details_path);
		String mimeType = context.getString(R.string.img_browser_details_mimetype);
		String size = context.getString(R.string.img_browser_details_size);
		String date = context.getString(R.string.img_browser_details_date);
		String resolution = context.getString(R.string.img_browser_details_resolution);
		// Dimensions come from cached BitmapFactory.Options for the path; the message prints
		// height before width.
		BitmapFactory.Options options = BitmapOptionsCache.getInstance()
				.getOptions(file.fullFilePath);
		// Size is whole kilobytes by integer division, e.g. 1536 bytes shows as 1kb.
		dialog.setMessage(path + ": " + file.fullFilePath + "\n" + mimeType
				+ ": " + file.mimeType + "\n" + size + ": "
				+ file.fileSize / 1024L + "kb" + "\n" + date + ": " + dateStr
				+ "\n" + resolution + ": " + options.outHeight + "*"
				+ options.outWidth);
		// Only the positive button remains, so the dialog is informational.
		dialog.setNegativeButtonVisible(View.GONE);
	}

	private void showDeleteDialog() {
		// The dialog is fetched once and reused; each call sets a new DeleteConfirmListener on its
		// positive button.
		if (confirmDialog == null) {
			confirmDialog = MediaManagementAdmin.getMediaDialog();
		}
		confirmDialog.show();
		confirmDialog.setTitle(mediaManager.getContext().getString(
				R.string.img_browser_delete_dialog_title));
		confirmDialog.setMessage(mediaManager.getContext().getString(
				R.string.img_browser_delete_dialog_message));
		confirmDialog.setPositiveButton(null, new DeleteConfirmListener(this));
	}

	/**
	 * No bounds check: fileList must be set and position must be within it.
	 */
	public FileInfo getFileAt(int position) {
		return (FileInfo) fileList.get(position);
	}

	/**
	 * Detaches pages and listeners; handler becomes null, so no load, preload or sendLoadMessage
	 * may run after this.
	 */
	public void release() {
		scroller.removeAllViews();
		if (leftView != null)
			leftView.reset();
		if (centerView != null)
			centerView.reset();
		if (rightView != null)
			rightView.reset();
		titleView.setOnClickListener(null);
		shareButton.setOnClickListener(null);
		deleteButton.setOnClickListener(null);
		menuButton.setOnClickListener(null);
		scroller.clear();
		handler = null;
		commonMenu = null;
	}

	/**
	 * Starts a browsing session: creates one page per file up to three, scrolls to the slot for
	 * the current file and posts the given bitmap there. loadWindow is not called here;
	 * onAnimationEnd calls it with the stored currentFile after animateTo(1).
	 */
	public void show(FileInfo currentFile, boolean hasThumbnail, List files,
			Bitmap bitmap, boolean refresh) {
		int type = 0;
		int size = files.size();
		int currentIndex = files.indexOf(currentFile);
		this.currentFile = currentFile;
		// type is the slot for the current file: 0 for one file, the current index for two, and 1,
		// the center, for three or more.
		switch (size) {
		case 1:
			scroller.getScrollController().scrollToPage(0);
			leftView = createScaleView();
			type = 0;
			break;
		case 2:
			type = 0;
			if (currentIndex == 0) {
				scroller.getScrollController().scrollToPage(0);
			} else {
				type = 1;
			}
			if (currentIndex == 1) {
				scroller.getScrollController().scrollToPage(1);
			}
			leftView = createScaleView();
			centerView = createScaleView();
			break;
		default:
			type = 1;
			leftView = createScaleView();
			centerView = createScaleView();
			rightView = createScaleView();
			scroller.getScrollController().scrollToPage(1);
		}
		fileList = files;
		// hasThumbnail becomes the cache flag of this first load message.
		sendLoadMessage(type, bitmap, files.indexOf(currentFile),
				hasThumbnail);
		pendingRefresh = refresh;
	}

	final void deleteCurrent() {
		ImageBrowserScaleView view = scroller.getCurrentScaleView();
		// A page that is not interactive yet gets a toast instead of a deletion.
		if (!(view.interactive)) {
			com.go.media.util.ToastUtil.show(
				R.string.img_browser_delete_dialog_deleting_message, Toast.LENGTH_SHORT);
			return;
		}
		FileInfo f = getFileAt(view.fileIndex);
		MediaControler.getInstance().deleteFile(f.fullFilePath, 3);
		// The engine deletes in the background; fileList (the folder grid's list too) shrinks now.
		fileList.remove(f);
		int currentPage = scroller.getCurrentIndex();
		// picCount is the size from the last loadWindow, so it counts the list before this
		// deletion.
		switch (picCount) {
		// One file before deletion: nothing is left to show, so the refresh message is sent.
		case 1:
			sendRefresh();
			break;
		// Two files: the second page is removed and the single remaining file is reloaded into
		// slot 0.
		case 2:
			scroller.removeViewAt(1);
			scroller.requestLayout();
			scroller.getScrollController().scrollToPage(0);
			loadWindow((FileInfo) fileList.get(0), fileList);
			break;
		// Three files: the third page is removed and loadWindow lays the two remaining files into
		// slots 0 and 1, after the current slot gets a null-bitmap message for position 0 or 1.
		case 3:
			scroller.removeViewAt(2);
			scroller.requestLayout();
			switch (currentPage) {
			case 0:
				sendLoadMessage(currentPage, null, 0, false);
				loadWindow((FileInfo) fileList.get(0), fileList);
				break;
			default:
				sendLoadMessage(currentPage, null, 1, false);
				loadWindow((FileInfo) fileList.get(1), fileList);
				break;
			}
			break;
		default:
			// Four or more files: the slot after the current one is found on the ring, 2 wrapping
			// to 0. Example: deleting file 2 of 5 with the next page on file 3 gives idx 2, the
			// old file 3 in the four-file list.
			int nextSlot = currentPage + 1;
			if (nextSlot > 2)
				nextSlot = 0;
			ImageBrowserScaleView nextView = scroller
					.getScaleViewAt(nextSlot);
			// Takes the position just before the next view's file, which in the shrunk list is the
			// file that followed the deleted one; 0 stays 0 and the old last index becomes the new
			// last one.
			int idx = nextView.fileIndex - 1;
			if (nextView.fileIndex == 0)
				idx = 0;
			else if (nextView.fileIndex == fileList.size())
				idx = fileList.size() - 1;
			// The next page's bitmap is posted into the current slot as an immediate placeholder
			// for the file that moves into view.
			BitmapDrawable drawable = (BitmapDrawable) nextView.getDrawable();
			sendLoadMessage(currentPage,
					drawable == null ? null : drawable.getBitmap(), idx, false);
			// The view returns to the center slot so it matches loadWindow's layout with the
			// current file in slot 1; animating makes the resulting onPageScrolled skip its
			// preload.
			if (currentPage != 1) {
				animating = true;
				scroller.getScrollController().scrollToPage(1);
			}
			loadWindow((FileInfo) fileList.get(idx), fileList);
		}
	}

	/**
	 * Sends the refresh message with false and clears pendingRefresh.
	 */
	public void sendRefresh() {
		MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20, 39007, -1, false, null);
		if (pendingRefresh)
			pendingRefresh = false;
	}

	/**
	 * The menu's position and width were computed from the old size, so any size change, such as
	 * rotation, dismisses it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (commonMenu != null) {
			commonMenu.dismiss();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Ignored while animating. Type 1 uses the UI manager's first animation and type 2 its second;
	 * any other type or a null entry goes straight to onAnimationEnd.
	 */
	public void animateTo(int type) {
		if (animating) {
			return;
		}
		animationType = type;
		Animation ani = null;
		List list = uiManager.getImgBrowserAnimation();
		switch (type) {
		case 1:
			ani = (Animation) list.get(0);
			break;
		case 2:
			ani = (Animation) list.get(1);
			break;
		}
		if (ani != null) {
			setDrawingCacheEnabled(true);
			startAnimation(ani);
		} else {
			onAnimationEnd();
		}
	}

	/**
	 * The callback stays disabled for the whole animation and is re-enabled in onAnimationEnd.
	 */
	@Override
	protected void onAnimationStart() {
		callback.enabled = false;
		animating = true;
		super.onAnimationStart();
	}

	@Override
	protected void onAnimationEnd() {
		callback.enabled = true;
		animating = false;
		switch (animationType) {
		case 1:
			// Type 1 fills the window around the file stored by show and marks the browser shown;
			// type 2 sends the closing message carrying pendingRefresh, then clears it.
			loadWindow(currentFile, fileList);
			callback.setShown(true);
			break;
		case 2:
			MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20, 39007, -1, pendingRefresh, null);
			if (pendingRefresh)
				pendingRefresh = false;
			break;
		default:
			break;
		}

		super.onAnimationEnd();
	}

	/**
	 * Must be set before animateTo, since both animation hooks dereference the callback.
	 */
	public void setCallback(BrowserCallback callback) {
		this.callback = callback;
	}
}
