/*
 * Hosts a media library that switches between image, music, video and playlist views by an integer
 * mode kept in a static field, so every instance shares it. The constructor builds the data panels
 * first, then the toolbars that act on them, and registers for callback group 64 and for storage
 * mount broadcasts. onEvent turns registry events into mode changes, bar toggles and play
 * requests. changeMode hides the outgoing panel and records the new mode, and switchMode then
 * places the matching data panel in bottomContainer and the matching bars in bottomPanel. layout
 * sizes both, and cleanup releases registrations that changeMode takes back.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;
import com.go.util.file.media.FileInfo;
import com.go.util.file.media.ImageFile;
import com.go.util.file.media.VideoFile;
import com.evrotia.core.framework.ICleanable;
import com.evrotia.core.mars.XLinearLayout;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.media.apps.common.appicon.BottomBarContainer;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.desks.appfunc.AppFuncPanel;
import com.evrotia.media.apps.desks.appfunc.animation.AnimationDispatcher;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;
import com.evrotia.media.apps.desks.appfunc.callbacks.EventListener;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.menu.MenuDataProvider;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.MusicPlayPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 媒体库面板
 */
public class MediaManagementPanel extends XPanel implements ICleanable, EventListener, EventSink {
	/**
	 * Mode shown now, or -1 when none. Each mode maps to a view in switchMode: 1 image folders, 2
	 * albums, 3 videos, 4 image grid, 5 album songs, 6 player, 7 playlists, 8 playlist song
	 * picker, 9 playlist or folder songs; 10 is stored as 9. Being static, it outlives an instance
	 * and is what getMode reports.
	 */
	static int currentMode = -1;

	private Activity activity;
	/**
	 * Content area: child 0 is the current data panel, followed by musicPlayingBar in the song
	 * modes. layoutContainer sizes it to leave room for the bar strip, and onKey forwards keys to
	 * it.
	 */
	private ComponentListPanel bottomContainer;
	/**
	 * Bar strip holding one primary and one secondary bar; switchMode swaps both on every mode
	 * change.
	 */
	private BottomBarContainer bottomPanel;
	private MediaHomeBar imageHomeBar;
	private MediaHomeBar musicHomeBar;
	private MediaHomeBar videoHomeBar;
	private MediaHomeBar audioHomeBar;
	private MediaEditBar imageEditBar;
	private MediaEditBar videoEditBar;
	private MediaEditBar folderEditBar;
	private MediaSingleEditBar playlistSongsBar;
	private MediaRemoveEditBar folderRemoveBar;
	private MediaAddBar folderPanel;
	private PlaylistEditBar musicEditBar;
	private PlaylistEditBar categoryEditBar;
	private PlaylistOperationsView playlistOperationsBar;

	private MediaBrowseBar imageBrowseBar;
	private MediaBrowseBar categoryBrowseBar;
	private MediaHideBar imageHideBar;
	private MediaHideBar musicHideBar;
	private AudioActionPanel categoryActionPanel;
	private MediaHideBar videoHideBar;

	private ImageFolderView imageFolderView;
	private ImageGridView imageGridView;
	private AudioAlbumPanel audioAlbumPanel;
	/**
	 * One song list shared by modes 5, 8 and 9, refilled from fileAdapter each time; the category
	 * bars and musicPlayBridge send their actions to it.
	 */
	MusicPanel audioPanelList;
	MusicPlayPanel musicPlayer;
	private VideoListView videoListPanel;
	private MusicPlayingBar musicPlayingBar;
	private PlaylistHideBar playlistHideBar;
	private PlaylistPanel playlistPanel;
	private DisplayHelper displayHelper;
	private XLinearLayout linearLayout;

	/**
	 * Read once in the constructor. When true, musicPlayingBar is never built, layoutPanels is
	 * skipped and song panels are placed alone in bottomContainer.
	 */
	private boolean hideMusicPlayer = false;
	/**
	 * Null whenever unregistered; registerMediaPlayReceiver and cleanup both rely on that.
	 */
	BroadcastReceiver mediaPlayClosedReceiver;
	/**
	 * Primary bar in mode 6 and the controller handed to musicPlayer; its close listener is the
	 * player.
	 */
	FavoriteFileView musicPlayBridge;

	/**
	 * A single adapter feeds every list panel, so setMediaType and setFileItems change what all of
	 * them read. switchMode sets the type before showing a panel.
	 */
	private MediaFileAdapter fileAdapter;
	private BroadcastReceiver mediaMountReceiver;

	Handler mainHandler;

	public MediaManagementPanel(Activity activity, int id, int x, int y, int width,
			int height) {
		super(id, x, y, width, height);
		musicPlayingBar = null;
		this.activity = activity;
		// Captured once, so orientation and density checks throughout read this same helper.
		displayHelper = DisplayHelper.getCurrent();

		linearLayout = new XLinearLayout();
		this.setLayout(linearLayout);

		// Starts with the panel's own bounds; layoutContainer later trims it for the bar strip.
		bottomContainer = new ComponentListPanel(id, x, y, width, height);

		// Created at zero size; layout gives it its real width and height for the orientation.
		bottomPanel = new BottomBarContainer(activity, id, 0, 0, 0, 0);

		bottomPanel.setZorder(100);
		// The data panels reach the bars through the manager, so it is bound before they exist.
		MediaPanelManager.getInstance().setMediaPanel(this);

		// Must be read before createPanels, which checks it to decide whether to build
		// musicPlayingBar.
		hideMusicPlayer = MediaManagementAdmin.sMediaUIManager.isNeedHideMusicPlayer();
		// Data panels are built before the bars, because initPanels hands them to the bars as
		// action callbacks; in the other order every bar would get null.
		createPanels();
		initPanels(id, x, y, width, height);
		// The handler is bound to the main looper, so its messages run on the UI thread whatever
		// thread posts them.
		createHandler();

		// Joins callback group 64; the registry reaches onEvent through it. cleanup leaves the
		// group and changeMode rejoins it.
		CallbackRegistry.getInstance().register(64L, this);

		addComponent(bottomContainer);
		addComponent(bottomPanel);
		// Guarded by the null check inside, as changeMode registers it again after cleanup().
		registerMediaMountReceiver();
	}

	private void initPanels(int id, int x, int y, int width, int height) {
		createImagePanels(id, x, y, width, height);
		createMusicPanels(id, x, y, width, height);
		createVideoPanels(id, x, y, width, height);
		createAudioPanels(id, x, y, width, height);
		// Runs last, since it touches hide bars and playlistHideBar that the create methods above
		// build.
		clearPanelTitles();
	}

	/**
	 * Home, edit and hide bars act on the folder view, while the browse bar and folderEditBar act
	 * on the grid of one folder. Menu id 1 matches mode 1; the browse menu uses -1.
	 */
	private void createImagePanels(int id, int x, int y, int width, int height) {
		// 首页工具栏
		imageHomeBar = new MediaHomeBar(activity, id, x, y, width, height);
		imageHomeBar.setActionCallback(imageFolderView);
		MenuDataProvider menuDataProvider = new MenuDataProvider(1, imageFolderView);
		imageHomeBar.setMenuData(menuDataProvider);
		// 二级表格工具栏
		imageEditBar = new MediaEditBar(activity, id, x, y, width, height);
		imageEditBar.setActionCallback(imageFolderView);
		// 选择模式工具栏
		imageHideBar = new MediaHideBar(activity, id, x, y, width, height);
		imageHideBar.setActionCallback(imageFolderView);
		// 图片浏览工具栏
		imageBrowseBar = new MediaBrowseBar(activity, id, x, y, width, height);
		imageBrowseBar.setActionCallback(imageGridView);
		imageBrowseBar.setCloseListener(imageGridView);
		// 图片浏览工具栏
		MenuDataProvider browseMenuData = new MenuDataProvider(-1, imageGridView);
		imageBrowseBar.setMenuData(browseMenuData);
		// 二级表格工具栏
		folderEditBar = new MediaEditBar(activity, id, x, y, width, height);
		folderEditBar.setActionCallback(imageGridView);
	}

	/**
	 * Every music bar but the home, edit and hide bars sends its actions to the shared song list.
	 * folderPanel reuses the same menu provider object as categoryBrowseBar.
	 */
	private void createMusicPanels(int id, int x, int y, int width, int height) {
		// 首页工具栏
		musicHomeBar = new MediaHomeBar(activity, id, x, y, width, height);
		musicHomeBar.setActionCallback(audioAlbumPanel);
		MenuDataProvider menuDataProvider = new MenuDataProvider(2, audioAlbumPanel);
		musicHomeBar.setMenuData(menuDataProvider);

		// 二级表格工具栏
		musicEditBar = new PlaylistEditBar(activity, id, x, y, width, height);
		musicEditBar.setActionCallback(audioAlbumPanel);

		// 选择模式工具栏
		musicHideBar = new MediaHideBar(activity, id, x, y, width, height);
		musicHideBar.setActionCallback(audioAlbumPanel);

		// 分类浏览工具栏
		categoryBrowseBar = new MediaBrowseBar(activity, id, x, y, width, height);
		categoryBrowseBar.setActionCallback(audioPanelList);// 分类页

		categoryBrowseBar.setCloseListener(audioPanelList);
		MenuDataProvider browseMenuData = new MenuDataProvider(-1, audioPanelList);
		categoryBrowseBar.setMenuData(browseMenuData);

		// 分类工具栏
		categoryActionPanel = new AudioActionPanel(activity, id, x, y, width, height);
		categoryActionPanel.setActionCallback(audioPanelList);// 分类页

		// 分类二级工具栏
		categoryEditBar = new PlaylistEditBar(activity, id, x, y, width, height);
		categoryEditBar.setActionCallback(audioPanelList);

		playlistSongsBar = new MediaSingleEditBar(activity, id, x, y, width, height);
		playlistSongsBar.setActionCallback(audioPanelList);

		// 文件夹编辑工具栏
		folderPanel = new MediaAddBar(activity, id, x, y, width, height);
		folderPanel.setCloseListener(audioPanelList);
		folderPanel.setActionCallback(audioPanelList);// 文件夹操作
		folderPanel.setMenuData(browseMenuData);// 菜单

		folderRemoveBar = new MediaRemoveEditBar(activity, id, x, y, width, height);
		folderRemoveBar.setActionCallback(audioPanelList);// 文件夹操作

		musicPlayBridge = new FavoriteFileView(activity, id, x, y, width, height);
		musicPlayBridge.setCloseListener(musicPlayer);// 播放页
		musicPlayBridge.setActionCallback(audioPanelList);

		playlistHideBar = new PlaylistHideBar(activity, id, x, y, width, height);
		playlistHideBar.setActionCallback(playlistPanel);
	}

	private void createVideoPanels(int id, int x, int y, int width, int height) {
		// 首页工具栏
		videoHomeBar = new MediaHomeBar(activity, id, x, y, width, height);
		videoHomeBar.setActionCallback(videoListPanel);
		MenuDataProvider menuDataProvider = new MenuDataProvider(3, videoListPanel);
		videoHomeBar.setMenuData(menuDataProvider);

		// 二级表格工具栏
		videoEditBar = new MediaEditBar(activity, id, x, y, width, height);
		videoEditBar.setActionCallback(videoListPanel);

		// 选择模式工具栏
		videoHideBar = new MediaHideBar(activity, id, x, y, width, height);
		videoHideBar.setActionCallback(videoListPanel);
	}

	/**
	 * The home bar and the operations bar act on the playlist view; menu id 7 matches mode 7.
	 */
	private void createAudioPanels(int id, int x, int y, int width, int height) {
		// 首页工具栏
		audioHomeBar = new MediaHomeBar(activity, id, x, y, width, height);
		audioHomeBar.setActionCallback(playlistPanel);
		MenuDataProvider menuDataProvider = new MenuDataProvider(7, playlistPanel);
		audioHomeBar.setMenuData(menuDataProvider);

		// 二级表格工具栏
		playlistOperationsBar =
				new PlaylistOperationsView(activity, id, x, y, width, height);
		playlistOperationsBar.setActionCallback(playlistPanel);
	}

	private void createHandler() {
		// 主界面的handler
		mainHandler = new CleanupHandler(this, Looper.getMainLooper());
	}

	/**
	 * Event ids: 59 carries the Object[] for changeMode, 66 a Boolean for the selection bar, 156
	 * an Object[] of file and autoplay flag, 157 a PlayListInfo, 158 the FileInfo now playing. A
	 * param of the wrong type throws ClassCastException.
	 */
	@Override
	public void onEvent(int eventId, Object param) {
		switch (eventId) {
			case 59:
				changeMode((Object[]) param);
				// A new mode can place a panel that has never been sized, so layout runs again.
				requestLayout();
				break;
			case 66:
				boolean toggle = (Boolean) param;
				// True switches the current mode to its selection (hide) bar; false returns to its
				// edit bar.
				toggleTransition(toggle);
				break;
			case 156:// 内部组件请求播放
				Object[] data = (Object[]) param;
				playFile((FileInfo) data[0], (Boolean) data[1]);
				break;
			case 157:// 文件夹变化
				if (param != null && folderPanel != null) {
					folderPanel.setFolder((PlayListInfo) param);
				}
				break;
			case 158:// 播放歌曲变化
				FileInfo playing = (FileInfo) param;
				audioPanelList.updateFileInfo(playing, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Order matters: own bounds first, then music panel sizes, container size, grid settings for
	 * the current mode, and bar strip size, before super.layout places the children with those
	 * sizes. Modes 5, 6, 8 and 9 get no layoutPanel call.
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		setPosition(l, t, r, b);

		if (!hideMusicPlayer) {
			layoutPanels(l, t, r, b);
		}

		layoutContainer(l, t, r, b);

		switch (currentMode) {
			case 1:
				layoutPanel(imageFolderView);
				break;
			case 2:
				layoutPanel(audioAlbumPanel);
				break;
			case 3:
				layoutPanel(videoListPanel);
				break;
			case 4:
				layoutPanel(imageGridView);
				break;
			case 7:
				layoutPanel(playlistPanel);
				break;

			default:
				break;
		}

		bottomPanel.setMotionFilter(null);
		// In portrait the strip spans the width at the UI manager's bar height; in landscape the
		// same value becomes its width and it spans the full height, running along the side.
		if (displayHelper.isPortrait()) {
			if (linearLayout != null) {
				linearLayout.setOrientation(XLinearLayout.VERTICAL);
			}
			bottomPanel.setSize(mWidth, MediaManagementAdmin.sMediaUIManager.getAppFuncBottomHeight());
		} else {
			if (linearLayout != null) {
				linearLayout.setOrientation(XLinearLayout.HORIZONTAL);
			}
			bottomPanel.setSize(MediaManagementAdmin.sMediaUIManager.getAppFuncBottomHeight(),
					mHeight);
		}
		super.layout(l, t, r, b);
	}

	@Override
	public boolean onKey(KeyEvent event) {
		return bottomContainer != null ? bottomContainer.onKey(event) : false;
	}

	/**
	 * Takes the bar thickness off the axis the strip occupies. Example: portrait 480x800 with bar
	 * height 100 gives 480x700; landscape 800x480 gives 700x480.
	 */
	protected void layoutContainer(int l, int t, int r, int b) {
		int height = MediaManagementAdmin.sMediaUIManager.getAppFuncBottomHeight();
		if (displayHelper.isPortrait()) {
			bottomContainer.setSize(r - l, b - t - height);
		} else {
			bottomContainer.setSize(r - l - height, b - t);
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	/**
	 * target[0] must be an Integer mode. What follows depends on it: a HashMap at index 1 for
	 * modes 1 and 4, a Category or PlayListInfo at index 3 for 5 and 9, a PlayListInfo at index 1
	 * for 8, and the play arguments at indexes 1 to 4 for 6.
	 */
	public void changeMode(Object... target) {
		int itemId = (Integer) target[0];
		// Re-entering the current mode does nothing. Without this guard the panel would reload and
		// re-register its observers. The song lists 5 and 9 are shown again, as the album or
		// playlist asked for (a song located elsewhere) may not be the one open.
		if (itemId == currentMode && itemId != 5 && itemId != 9) {
			return;
		}
		// A panel shown again after cleanup() takes back what cleanup() released.
		CallbackRegistry.getInstance().register(64L, this);
		registerMediaMountReceiver();
		if (musicPlayer != null) {
			registerMediaPlayReceiver();
		}
		if (musicPlayingBar != null) {
			musicPlayingBar.register();
		}
		// Hides only the outgoing panel, keyed on the old mode. Opening a folder (1 to 4), an
		// album (2 to 5) or a playlist (7 to 8 or 9) keeps the parent alive for the way back.
		// Leaving 2 or 7 resets MusicPlayHelper, except when moving to the player or between those
		// two modes. Example: 7 to 2 hides playlistPanel without a reset.
		switch (currentMode) {
			case 1:
				if (itemId != 4) {
					imageFolderView.onHidden();
				}
				break;
			case 2:
				if (itemId != 5) {
					audioAlbumPanel.onHidden();
					if (itemId != 6 && itemId != 7) {
						MusicPlayHelper.reset();
					}
				}
				break;
			case 3:
				videoListPanel.onHidden();
				break;
			case 7:
				if (itemId != 8 && itemId != 9) {
					playlistPanel.onHidden();
					if (itemId != 6 && itemId != 2) {
						MusicPlayHelper.reset();
					}
				}
				break;
			default:
				break;
		}

		// Mode 10 is stored as 9, so switchMode, which reads currentMode rather than target[0],
		// shows the folder view for it.
		if (itemId == 10) {
			itemId = 9;
		}

		// Set before switchMode, which reads currentMode both for the adapter's media type and for
		// its own switch.
		currentMode = itemId;

		switchMode(target);
	}

	/**
	 * Each panel is created only if still null, so calling this again keeps existing instances.
	 * Every list panel shares fileAdapter, while the player gets none.
	 */
	private void createPanels() {
		if (fileAdapter == null) {
			fileAdapter = new MediaFileAdapter(activity);
		}
		if (imageFolderView == null) {
			imageFolderView = new ImageFolderView(activity, 1, 0, 0);
			imageFolderView.setDataProvider(fileAdapter);
		}
		if (imageGridView == null) {
			imageGridView = new ImageGridView(activity, 1, 0, 0);
			imageGridView.setDataProvider(fileAdapter);
		}
		if (audioAlbumPanel == null) {
			audioAlbumPanel = new AudioAlbumPanel(activity, 1, 0, 0);
			audioAlbumPanel.setDataProvider(fileAdapter);
		}
		if (audioPanelList == null) {
			audioPanelList = new MusicPanel(activity, 1, 0, 0, 0, 0);
			audioPanelList.setDataSource(fileAdapter);
		}
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayPanel(activity, 1, 0, 0, 0, 0);
			// The receiver is tied to the player's creation; changeMode registers it again after
			// cleanup().
			registerMediaPlayReceiver();
		}
		if (videoListPanel == null) {
			videoListPanel = new VideoListView(activity, 1, 0, 0);
			videoListPanel.setDataProvider(fileAdapter);
		}

		if (playlistPanel == null) {
			playlistPanel = new PlaylistPanel(activity, 1, 0, 0);
			playlistPanel.setDataProvider(fileAdapter);
		}
		if (!hideMusicPlayer && musicPlayingBar == null) {
			musicPlayingBar = new MusicPlayingBar(activity, 1, 0, 0, 0, 0);
		}
	}

	/**
	 * After whichever case runs, refreshBars redraws the strip. Mode 6 sets only the primary bar,
	 * and mode 8 sets only the primary bar before its selection step; the secondary bar left from
	 * the previous mode stays set.
	 */
	private void switchMode(Object[] target) {
		fileAdapter.setMediaType(currentMode);
		switch (currentMode) {
			case 1:
				boolean isNeedAnimation = false;
				// The map is optional. With no map or no key the folder view opens without its
				// entry animation; anything at index 1 other than a HashMap throws.
				if (target.length > 1) {
					HashMap<String, Object> map = (HashMap<String, Object>) target[1];
					if (map.containsKey("param_key_need_in_animation")) {
						isNeedAnimation =
								(Boolean) map.get("param_key_need_in_animation");
					}
				}
				imageFolderView.setPendingAnimateIn(isNeedAnimation);
				imageFolderView.loadSortType();
				imageFolderView.setActive(true);

				// The folder view observes file changes only while shown; changeMode's hide step
				// takes over when it is left.
				MediaControler.getInstance().registerFileObserver(imageFolderView);

				bottomContainer.setChildren(0, imageFolderView);

				bottomPanel.setPrimaryBar(imageHomeBar);
				bottomPanel.setSecondaryBar(imageEditBar);
				break;
			case 2:
				MediaControler.getInstance().registerFileObserver(audioAlbumPanel);
				audioAlbumPanel.loadSortType();
				audioAlbumPanel.setActive(true);
				audioAlbumPanel.onShown();

				if (!hideMusicPlayer) {
					bottomContainer.setChildren(0, audioAlbumPanel, musicPlayingBar);
				} else {
					bottomContainer.setChildren(0, audioAlbumPanel);
				}

				bottomPanel.setPrimaryBar(musicHomeBar);
				bottomPanel.setSecondaryBar(musicEditBar);
				break;
			case 3:
				MediaControler.getInstance().registerFileObserver(videoListPanel);
				videoListPanel.loadSortType();
				videoListPanel.setActive(true);
				bottomContainer.setChildren(0, videoListPanel);

				bottomPanel.setPrimaryBar(videoHomeBar);
				bottomPanel.setSecondaryBar(videoEditBar);
				break;
			case 4:
				String title = null;
				int fileCount = 0;
				int centerPosX = 0;
				int centerPosY = 0;
				// Defaults when keys are missing: no title, count 0, origin 0,0. switchPage passes
				// -1 for both coordinates.
				if (target.length > 1) {
					HashMap<String, Object> map = (HashMap<String, Object>) target[1];
					if (map.containsKey("param_key_category_name")) {
						title = (String) map.get("param_key_category_name");
					}
					if (map.containsKey("param_key_file_count")) {
						fileCount = (Integer) map.get("param_key_file_count");
					}
					if (map.containsKey("param_key_folder_center_pos_x")) {
						centerPosX = (Integer) map.get("param_key_folder_center_pos_x");
					}
					if (map.containsKey("param_key_folder_center_pos_y")) {
						centerPosY = (Integer) map.get("param_key_folder_center_pos_y");
					}
				}
				// The grid always animates in, from the origin set below.
				imageGridView.setPendingAnimateIn(true);

				MediaControler.getInstance().registerFileObserver(imageGridView);
				// 普通面板
				bottomContainer.setChildren(0, imageGridView);

				imageGridView.setOrigin(centerPosX, centerPosY);
				imageGridView.loadSortType();
				imageGridView.setActive(true);
				imageBrowseBar.setPath(title);
				imageBrowseBar.setCount(fileCount);

				bottomPanel.setPrimaryBar(imageBrowseBar);
				bottomPanel.setSecondaryBar(folderEditBar);
				break;
			case 5:
				// Without a Category at index 3 nothing is shown, though refreshBars still runs.
				if (target.length >= 4 && target[3] instanceof Category) {
					showCategory((Category) target[3]);
				}
				break;
			case 6:
				showMusicPlay(target);
				break;
			case 8:
				showPlaylist(target);
				break;
			case 9:
				showFolder(target);
				break;
			case 7:
				showAudioPanel();
				break;
		}
		bottomPanel.refreshBars();
	}

	/**
	 * Mode 7: the playlist view with the playing bar below it, unless the player is hidden.
	 */
	private void showAudioPanel() {
		MediaControler.getInstance().registerFileObserver(playlistPanel);
		playlistPanel.loadSortType();
		playlistPanel.setActive(true);
		playlistPanel.onShown();
		if (!hideMusicPlayer) {
			bottomContainer.setChildren(0, playlistPanel, musicPlayingBar);
		} else {
			bottomContainer.setChildren(0, playlistPanel);
		}

		bottomPanel.setPrimaryBar(audioHomeBar);
		bottomPanel.setSecondaryBar(playlistOperationsBar);
	}

	/**
	 * 分类选择页面
	 */
	private void showCategory(Category category) {
		// An album whose file list is empty is fetched again by alias, and that fetched category
		// replaces the argument, so the list, title and count below all come from it.
		// currentAlbumName is set from the original alias before the fetch.
		MediaControler.getInstance().registerFileObserver(audioPanelList);
		ArrayList<FileInfo> newList = category.files;
		MusicPlayHelper.currentAlbumName = category.alias;
		if (newList.size() == 0) {
			category = MediaControler.getInstance().getAudioByAlbum(category.alias, true);
			newList = category.files;
		}
		// Playing flags are set before the adapter gets the list, so the panel reads them on its
		// first draw.
		markPlaying(newList);
		fileAdapter.setFileItems(newList);
		audioPanelList.setDataSource(fileAdapter);
		audioPanelList.setMode(5);
		audioPanelList.setFileInfo(category);
		audioPanelList.setSelectable(true);
		audioPanelList.setSelectionMode(false);// 未选中
		audioPanelList.refreshList();
		categoryBrowseBar.setPath(category.alias);
		categoryBrowseBar.setCount(newList.size());

		if (!hideMusicPlayer) {
			bottomContainer.setChildren(0, audioPanelList, musicPlayingBar);
		} else {
			bottomContainer.setChildren(0, audioPanelList);
		}
		bottomPanel.setPrimaryBar(categoryBrowseBar);
		bottomPanel.setSecondaryBar(categoryActionPanel);

	}

	private void showPlaylist(Object[] target) {
		// Expects a PlayListInfo at index 1; anything else leaves the display unchanged.
		if (target[1] != null && target[1] instanceof PlayListInfo) {
			PlayListInfo folder = (PlayListInfo) target[1];
			ArrayList<FileInfo> allAudio = MediaControler.getInstance().getAllAudio(true, true);
			ArrayList<FileInfo> selectedPlaylistFiles =
					MediaControler.getInstance().getPlayListFiles(folder.playlistId, true);
			// Songs already in the playlist are flagged and moved to the front. Example: all songs
			// [A,B,C,D], playlist [C,A]: A and C are flagged, removeAll leaves [B,D], addAll(0,…)
			// gives [C,A,B,D]. Flags are matched by reference (==), while removeAll uses equals.
			if (selectedPlaylistFiles.size() > 0) {
				// 播放列表中已有的歌曲标记为选中并移到最前
				for (FileInfo fileInfo : allAudio) {
					// Every item from getAllAudio is cast to AudioFile, so a non-audio entry would
					// throw here.
					AudioFile audio = (AudioFile) fileInfo;
					audio.mSelected = false;
					for (FileInfo playListFile : selectedPlaylistFiles) {
						if (fileInfo == playListFile) {
							audio.mSelected = true;
						}
					}
				}
				allAudio.removeAll(selectedPlaylistFiles);
				allAudio.addAll(0, selectedPlaylistFiles);
			} else {
				// With an empty playlist, flags left from an earlier visit are cleared so no song
				// shows as already chosen.
				for (FileInfo fileInfo : allAudio) {
					((AudioFile) fileInfo).mSelected = false;
				}
			}
			fileAdapter.setFileItems(allAudio);

			MediaControler.getInstance().registerFileObserver(audioPanelList);
			audioPanelList.setDataSource(fileAdapter);

			audioPanelList.setMode(8);
			audioPanelList.setFileInfo(folder);
			audioPanelList.setSelectable(true);

			if (!hideMusicPlayer) {
				bottomContainer.setChildren(0, audioPanelList, musicPlayingBar);
			} else {
				bottomContainer.setChildren(0, audioPanelList);
			}

			playlistSongsBar.setFolder(folder);
			bottomPanel.setPrimaryBar(playlistSongsBar);

			// Mode 8 opens the list in selection mode, while modes 5 and 9 turn it off.
			audioPanelList.setSelectionMode(true);
		}
	}

	private void showFolder(Object[] target) {
		// Expects a PlayListInfo at index 3; anything else leaves the display unchanged.
		if (target[3] != null && target[3] instanceof PlayListInfo) {
			MediaControler.getInstance().registerFileObserver(audioPanelList);
			PlayListInfo info = (PlayListInfo) target[3];
			MusicPlayHelper.currentPlaylistId = info.playlistId;
			ArrayList<FileInfo> newList = info.items;
			// An empty or null item list is loaded by playlist id: 1 takes all audio, 3 the
			// recently added songs, any other id its stored playlist. The result is written back
			// into info.items, so showing the same info again skips the query.
			if (newList == null || newList.size() == 0) {
				final long playListId = info.playlistId;
				if (playListId == 1L) {
					info.items =
							MediaControler.getInstance().getAllAudio(true, true);
				} else if (playListId == 3L) {
					info.items = MediaControler.getInstance().getRecentAddedMusics();
				} else {
					info.items =
							MediaControler.getInstance().getPlayListFiles(playListId, true);
				}
			}
			markPlaying(info.items);
			fileAdapter.setFileItems(info.items);
			audioPanelList.setDataSource(fileAdapter);
			audioPanelList.setMode(9);
			audioPanelList.setFileInfo(info);
			audioPanelList.refreshList();
			audioPanelList.setSelectable(true);
			audioPanelList.setSelectionMode(false);// 未选中

			if (!hideMusicPlayer) {
				bottomContainer.setChildren(0, audioPanelList, musicPlayingBar);
			} else {
				bottomContainer.setChildren(0, audioPanelList);
			}

			// Both folder bars get the folder even when type 1 to 3 picks other bars, keeping them
			// current for a later switch.
			folderPanel.setFolder(info);
			folderRemoveBar.setFolder(info);
			// Type 1 pairs the browse bar with the category action bar, types 2 and 3 with the
			// category edit bar. Any other type uses the folder add and remove bars, with no
			// browse title or count.
			if (info.type == 1) {
				categoryBrowseBar.setPath(info.name);
				categoryBrowseBar.setCount(info.items.size());
				bottomPanel.setPrimaryBar(categoryBrowseBar);
				bottomPanel.setSecondaryBar(categoryActionPanel);
			} else if (info.type == 2) {
				categoryBrowseBar.setPath(info.name);
				categoryBrowseBar.setCount(info.items.size());
				bottomPanel.setPrimaryBar(categoryBrowseBar);
				bottomPanel.setSecondaryBar(categoryEditBar);
			} else if (info.type == 3) {
				categoryBrowseBar.setPath(info.name);
				categoryBrowseBar.setCount(info.items.size());
				bottomPanel.setPrimaryBar(categoryBrowseBar);
				bottomPanel.setSecondaryBar(categoryEditBar);
			} else {
				bottomPanel.setPrimaryBar(folderPanel);
				bottomPanel.setSecondaryBar(folderRemoveBar);
			}

		}
	}

	/**
	 * 播放页
	 */
	private void showMusicPlay(Object[] target) {
		// If either piece is missing it is created with the same wiring as in the constructor.
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayPanel(activity, 1, 0, 0, 0, 0);
			registerMediaPlayReceiver();
		}
		if (musicPlayBridge == null) {
			musicPlayBridge = new FavoriteFileView(activity, 1, 0, 0, 0, 0);
			musicPlayBridge.setCloseListener(musicPlayer);
			musicPlayBridge.setActionCallback(audioPanelList);
		}

		// Two call shapes. If target[1] is "destination_to_gomusic_action", the current queue
		// plays with no source. Otherwise target is {6, Long file id, String name, Boolean
		// isFolder, AudioFile}, and index 4 is read only when isFolder is true and albums are not
		// the default.
		if (target[1] instanceof String && ("destination_to_gomusic_action").equals(target[1])) {
			MediaControler.getInstance().registerFileObserver(musicPlayer);
			// Controller data is refreshed only when isMediaDataInited reports it not yet loaded,
			// so repeated visits don't reload it.
			if(!MediaControler.getInstance().isMediaDataInited(1)){
				MediaControler.getInstance().refreshMediaData(1);	
			}
			musicPlayer.setController(musicPlayBridge);
			musicPlayer.prepareAndPlay(true, false);
			musicPlayer.requestLayout();
			bottomContainer.setChildren(0, musicPlayer);
			bottomPanel.setPrimaryBar(musicPlayBridge);
		}else{
			long fileId = (Long) target[1];
			String name = (String) target[2];
			boolean isFolder = (Boolean) target[3];
			// An open type of 2 makes the album named by target[2] the source (type 5). Any other
			// value makes folderPanel's folder the source (type 9), first replaced by an all-music
			// playlist built around target[4] when isFolder is true. A null result keeps the
			// previous folder.
			int type = MediaSettings.peekInstance().getMusicDefaultOpenType();

			if (type == 2) {// 按专辑打开
				type = 5;
			} else {
				if (isFolder) {
					PlayListInfo folder = MediaControler.getInstance().constructAllMusicPlayList((AudioFile) target[4]);
					if (folder != null) {
						folderPanel.setFolder(folder);
					}
				}
				type = 9;
			}
			musicPlayer.setCurrentFileId(fileId);// 当前播放文件
			FileInfo info = findFileInfo(type, name);
			musicPlayer.setSourceInfo(info);
			musicPlayer.setController(musicPlayBridge);
			musicPlayer.prepareAndPlay(false, isFolder);
			musicPlayer.requestLayout();
			bottomContainer.setChildren(0, musicPlayer);
			bottomPanel.setPrimaryBar(musicPlayBridge);
		}
	}

	/**
	 * Type 5 looks up the album by name and type 9 returns folderPanel's current folder; any other
	 * type gives null.
	 */
	private FileInfo findFileInfo(int type, String name) {
		if (type == 5) {// album
			return MediaControler.getInstance().getAudioByAlbum(name, true);
		} else if (type == 9) {
			return folderPanel.getFolder();
		}
		return null;
	}

	/**
	 * Flags the song the player is playing, matched by dbId, and clears the flag on every other
	 * item. Example: playing dbId 42 flags only the item with dbId 42. If nothing is playing, all
	 * flags are cleared; a null or empty list is left alone. Every item must be an AudioFile.
	 */
	private void markPlaying(ArrayList<FileInfo> newList) {
		if (newList == null || newList.size() == 0) {
			return;
		}
		AudioFile player = null;
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			player = musicPlayer.getCurrentFile();
		}
		for (FileInfo fi : newList) {
			if (player != null && player.dbId == fi.dbId) {
				((AudioFile) fi).mIsPlaying = true;
			} else {
				((AudioFile) fi).mIsPlaying = false;
			}
		}
	}

	/**
	 * Picks rows and columns from mode, orientation and screen width, then scroll effect, paddings
	 * and layout mode, and applies them all at once. A null panel or adapter skips all of it.
	 */
	private void layoutPanel(AppFuncPanel panel) {
		if (panel == null || fileAdapter == null) {
			return;
		}
		// The 320 and 480 thresholds below compare against this width in both orientations.
		int screenSize = MediaManagementAdmin.sMediaUIManager.getScreenWidth();
		if (currentMode == 1 || currentMode == 3) {
			if (displayHelper.isPortrait()) {
				if (screenSize <= 320) {
					panel.setDefaultRows(2);
					panel.setColumnCount(2);
				} else {
					panel.setDefaultRows(3);
					panel.setColumnCount(2);
				}
			} else {
				if (screenSize <= 480) {
					panel.setDefaultRows(2);
					panel.setColumnCount(2);
				} else {
					panel.setDefaultRows(3);
					panel.setColumnCount(2);
				}
			}
		} else if (currentMode == 4) {
			if (displayHelper.isPortrait()) {
				if (screenSize <= 320) {
					panel.setDefaultRows(3);
					panel.setColumnCount(3);
				} else {
					panel.setDefaultRows(4);
					panel.setColumnCount(3);
				}
			} else {
				if (screenSize <= 320) {
					panel.setDefaultRows(2);
					panel.setColumnCount(3);
				} else if (screenSize <= 480) {
					panel.setDefaultRows(3);
					panel.setColumnCount(3);
				} else {
					panel.setDefaultRows(4);
					panel.setColumnCount(3);
				}
			}

			// Index of the last cell on a page. Example: mode 4, landscape, width 400: 3 rows x 3
			// columns, index 8; portrait at width 480: 4 x 3, index 11.
			MediaItemView.thumbnailIndex = panel.getDefaultRows() * panel.getColumnCount() - 1;
		} else if (currentMode == 2 || currentMode == 7) {
			if (displayHelper.isPortrait()) {
				if (screenSize <= 320) {
					panel.setDefaultRows(2);
					panel.setColumnCount(3);
				} else {
					panel.setDefaultRows(3);
					panel.setColumnCount(3);
				}
			} else {
				if (screenSize <= 480) {
					panel.setDefaultRows(3);
					panel.setColumnCount(2);
				} else {
					panel.setDefaultRows(4);
					panel.setColumnCount(2);
				}
			}
		} else {
			panel.setDefaultRows(3);
			panel.setColumnCount(3); // 默认是3X3
		}
		IMediaUIManager uiManager = MediaManagementAdmin.sMediaUIManager;
		int screenEffect = uiManager.getTurnScreenDirection();
		// Effect 1 pages horizontally with the custom effects; every other value scrolls
		// vertically with a page transform.
		if (screenEffect == 1) {
			panel.setVertical(false);
			panel.setEffects(uiManager.getCustomRandomEffects());
			panel.setEffect(uiManager.getGridEffector());
		} else {
			panel.setVertical(true);
			panel.setPageTransform(uiManager.getVerticalScrollEffect());
		}
		panel.setLoopMode(uiManager.getScrollLoop() == 1);
		// Example at density 1.5: paddingLR = round(27.0) = 27 and padding3d = round(18.0) = 18.
		// Effects 0 and 3 make both round(9.0) = 9. Landscape left and right padding was already
		// applied from the first value, so the later overrides change only top and bottom.
		int paddingLR = Math.round(6*displayHelper.getDensity()*3);
		if (!displayHelper.isPortrait()) {
			panel.setLayoutMode((byte) 2);
			if (screenSize <= 320) {
				panel.setPaddingLeft(0);
				panel.setPaddingRight(0);
			} else {
				panel.setPaddingLeft(paddingLR);
				panel.setPaddingRight(paddingLR);
			}
		} else {
			panel.setLayoutMode((byte) 1);
			panel.setPaddingLeft(0);
			panel.setPaddingRight(0);
		}
		int padding3d = Math.round(6*displayHelper.getDensity()*2);
		if (screenEffect == 0 || screenEffect == 3) {
			padding3d = Math.round(6*displayHelper.getDensity());
			paddingLR = padding3d;
		}		
		// Effects 1 or 2 in portrait for modes 1, 2 and 7 override both. Example:
		// scaleToScreen(30) = 45 gives paddingLR 21 + 45 = 66 and padding3d 45 / 3 * 2 = 30 with
		// integer division.
		if ((screenEffect == 1 || screenEffect == 2) && displayHelper.isPortrait() && (currentMode == 1 || currentMode == 2 || currentMode == 7)) {
			paddingLR = 21 + displayHelper.scaleToScreen(30);
			padding3d = displayHelper.scaleToScreen(30)/ 3 * 2;
		}
		// paddingLR goes on the side where the UI manager puts the page indicator, padding3d on
		// the other.
		if ("top".equals(MediaManagementAdmin.sMediaUIManager.getIndicatorPos())) {
			panel.setPaddingTop(paddingLR);
			panel.setPaddingBottom(padding3d);
		} else {
			panel.setPaddingTop(padding3d);
			panel.setPaddingBottom(paddingLR);
		}
		panel.applyConfig();
	}

	public void showMenu(boolean show) {
		// Modes without a menu bar, such as 6 and 8, ignore it.
		switch (currentMode) {
			case 1:
				imageHomeBar.showMenu(show);
				break;
			case 2:
				musicHomeBar.showMenu(show);
				break;
			case 3:
				videoHomeBar.showMenu(show);
				break;
			case 4:
				imageBrowseBar.showMenu(show);
				break;
			case 5:
				categoryBrowseBar.showMenu(show);
				break;
			case 7:
				audioHomeBar.showMenu(show);
				break;
			case 9:
				folderPanel.showMenu(show);
				break;
			default:
				break;
		}

	}

	@Override
	public void cleanup() {
		// Mode -1 first, so the next changeMode can't return early and its hide switch finds no
		// old mode to hide on panels just cleaned.
		resetMode();
		imageFolderView.cleanup();
		imageGridView.cleanup();
		audioAlbumPanel.cleanup();
		videoListPanel.cleanup();
		audioPanelList.cleanup();
		playlistPanel.cleanup();
		// Panel objects remain, so a later changeMode reuses them rather than building new ones.
		AnimationDispatcher.getInstance(activity).stopAll();
		// The event group, the receivers and the playing bar's are released, so a panel left for
		// good stays reachable from none of them; changeMode takes them back.
		CallbackRegistry.getInstance().unregister(64L, this);
		if (mediaMountReceiver != null) {
			mContext.unregisterReceiver(mediaMountReceiver);
			mediaMountReceiver = null;
		}
		if (mediaPlayClosedReceiver != null) {
			mContext.unregisterReceiver(mediaPlayClosedReceiver);
			mediaPlayClosedReceiver = null;
		}
		if (musicPlayingBar != null) {
			musicPlayingBar.release();
		}
	}

	/**
	 * Static, so it clears the mode that every instance and getMode read.
	 */
	private static void resetMode() {
		currentMode = -1;
	}

	public static int getMode() {
		return currentMode;
	}

	/**
	 * Modes other than 1, 2, 3 and 7 have no selection bar and ignore the toggle. Before returning
	 * to the edit bar, the hide bar receives onSelectionChanged(0, 1).
	 */
	private void toggleTransition(boolean toggle) {
		switch (currentMode) {
			case 1:
				if (toggle) {
					showBottomBar(imageHideBar);
				} else {
					imageHideBar.onSelectionChanged(0, 1);
					showBottomBar(imageEditBar);
				}
				break;
			case 2:
				if (toggle) {
					showBottomBar(musicHideBar);
				} else {
					musicHideBar.onSelectionChanged(0, 1);
					showBottomBar(musicEditBar);
				}
				break;
			case 3:
				if (toggle) {
					showBottomBar(videoHideBar);
				} else {
					videoHideBar.onSelectionChanged(0, 1);
					showBottomBar(videoEditBar);
				}
				break;
			case 7:
				if (toggle) {
					showBottomBar(playlistHideBar);
				} else {
					playlistHideBar.onSelectionChanged(0, 1);
					showBottomBar(playlistOperationsBar);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The bar is installed and a layout requested before it is shown, so it appears at its new
	 * size.
	 */
	private void showBottomBar(ActionBarPanel view) {
		bottomPanel.setSecondaryBar(view);
		bottomPanel.requestLayout();
		bottomPanel.showSecondaryBar(true);
	}

	/**
	 * Sets a null title on all four hide bars once they exist.
	 */
	private void clearPanelTitles() {
		imageHideBar.applyTitle(null);
		musicHideBar.applyTitle(null);
		videoHideBar.applyTitle(null);
		playlistHideBar.applyTitle(null);
	}

	private void registerMediaPlayReceiver() {
		// The null check keeps one registration at a time. RECEIVER_NOT_EXPORTED stops broadcasts
		// from other apps reaching it.
		if (mediaPlayClosedReceiver == null) {
			mediaPlayClosedReceiver = new MediaPlayClosedReceiver(this);
			IntentFilter it = new IntentFilter();
			it.addAction("media_play_closed");
			mContext.registerReceiver(mediaPlayClosedReceiver, it, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Opens the page that fits the file's type, then focuses the file there. Images open their
	 * folder's grid (mode 4); videos the video list (mode 3); audio the album (mode 5) when the
	 * default open type is 2, else the playlists (mode 9). Other types, a null file or a null
	 * controller do nothing.
	 */
	public void playFile(FileInfo file, boolean autoplay) {
		MediaControler mc = MediaControler.getInstance();
		if (mc == null || file == null) {
			return;
		}

		if (file instanceof ImageFile) {
			// switchPage loads the folder's files into the adapter before the grid is asked to
			// focus one of them.
			switchPage(4, mc.getImageByPath(file.filePath));
			imageGridView.setFocusFile(file, autoplay);
		} else if (file instanceof VideoFile) {
			switchPage(3);
			videoListPanel.setFocusFile(file, autoplay);
		} else if (file instanceof AudioFile) {
			MusicPlayHelper.prepareForPlay();
			int type = MediaSettings.peekInstance().getMusicDefaultOpenType();
			if (type == 2) {
				switchPage(5, mc.getAudioByAlbum(((AudioFile) file).album, true));
			} else {
				switchPage(9, mc.getAllPlayListInfo());
			}
			audioPanelList.updateFileInfo(file, autoplay);
		}
	}

	@Override
	public void handleEvent(Object... args) {

	}

	@Override
	public void handleCommand(Object... args) {

	}

	/**
	 * Builds the target array changeMode expects for ids 3, 4, 5 and 9 and ignores other ids,
	 * though every id ends with a layout request. For 5 and 9, params[0] goes to index 3 and
	 * indexes 1 and 2 stay null.
	 */
	public void switchPage(int id, Object... params) {
		Object[] target = new Object[4];
		switch (id) {
			case 4:
				Category category = (Category) params[0];
				// The adapter is filled before changeMode, so even when mode 4 is already current
				// and changeMode returns early, the grid shows the new folder's files.
				fileAdapter.setFileItems(category.files);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("param_key_category_name", category.alias);
				map.put("param_key_file_count", category.files.size());
				map.put("param_key_folder_center_pos_x", -1);
				map.put("param_key_folder_center_pos_y", -1);
				changeMode(id, map);
				break;
			case 3:
				changeMode(id);
				break;
			case 5:
				// 音乐的分类专辑
				target[0] = id;
				target[3] = params[0];
				changeMode(target);
				break;
			case 9:
				target[0] = id;
				target[3] = params[0];
				changeMode(target);
				break;

			default:
				break;
		}
		requestLayout();
	}
	
	public BottomBarContainer getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * Derives the container size as layoutContainer does, but with the bar height from a dimension
	 * resource. The song panels then lose the playing bar's height, taken from the _v resource in
	 * portrait and _h in landscape plus 2 density-scaled pixels. Example: a 480x700 container with
	 * a 63-pixel bar makes album, song and playlist panels 480x637 and the bar 480x63.
	 */
	protected void layoutPanels(int l, int t, int r, int b) {
		boolean isPortrait = displayHelper.isPortrait();
		int bottomHeight = displayHelper.getPixelSize(R.dimen.appfunc_bottomheight);
		int containerHeight;
		int containerWidth;
		if (isPortrait) {
			containerWidth = r - l;
			containerHeight = b - t - bottomHeight;
		} else {
			containerWidth = r - l - bottomHeight;
			containerHeight = b - t;
		}
		int mostTopHeight = displayHelper.getPixelSize(R.dimen.music_playing_bar_height_v)
				+ displayHelper.scaleDensity(2.0F);
		int mostLeftWidht = displayHelper.getPixelSize(R.dimen.music_playing_bar_height_h)
				+ displayHelper.scaleDensity(2.0F);
		if (audioAlbumPanel != null) {
			if (isPortrait) {
				audioAlbumPanel.setSize(containerWidth, containerHeight - mostTopHeight);
			} else {
				audioAlbumPanel.setSize(containerWidth, containerHeight - mostLeftWidht);
			}
		}

		if (audioPanelList != null) {
			if (isPortrait) {
				audioPanelList.setSize(containerWidth, containerHeight - mostTopHeight);
			} else {
				audioPanelList.setSize(containerWidth, containerHeight - mostLeftWidht);
			}
		}

		if (playlistPanel != null) {
			if (isPortrait) {
				playlistPanel.setSize(containerWidth, containerHeight - mostTopHeight);
			} else {
				playlistPanel.setSize(containerWidth, containerHeight - mostLeftWidht);
			}
		}

		if (musicPlayingBar != null) {
			if (isPortrait) {
				musicPlayingBar.setSize(containerWidth, mostTopHeight);
			} else {
				musicPlayingBar.setSize(containerWidth, mostLeftWidht);
			}
		}
	}

	// 注册监听Sdcard的广播接收器
	private void registerMediaMountReceiver() {
		// Media mount broadcasts carry a file: URI, so the filter needs the "file" scheme to match
		// them; the null check prevents a second registration.
		if (mediaMountReceiver == null) {
			mediaMountReceiver = new MediaMountReceiver(this);
			IntentFilter itFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			itFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			itFilter.addDataScheme("file");
			mContext.registerReceiver(mediaMountReceiver, itFilter);
		}
	}
}
