/*
 * Builds an action bar with a back button that shows the current path and item count, and a menu
 * button that opens a shared common menu. The back button is created in initComponents but joins
 * section 0 only in layout, which re-adds it sized for the current orientation on every pass.
 * Clicks on its icon go to the close listener. The menu opens only after setCount has given a
 * positive count, and showMenu needs setMenuData first because it reads the menu items and
 * listener.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.manager.MediaPanelManager;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.menu.MenuDataProvider;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

public class MediaBrowseBar extends ActionBarPanel implements ComponentClickListener {
	protected int bottomHeight;
	protected int buttonHeight;
	protected int textSize;

	private MenuDataProvider menuData;
	protected DrawableButton menuButton;
	protected MediaItemPanel switchButton;

	protected String currentPath;

	private int count;
	protected EventSink closeListener;
	protected MediaSelectionActions actionCallback;

	public MediaBrowseBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height, 0, 1);
		initComponents(id);
	}

	private void initComponents(int id) {
		// Width and height both come from the bottom-height dimension, so the buttons are square.
		bottomHeight = utils.getPixelSize(R.dimen.appfunc_bottomheight);
		buttonHeight = bottomHeight;
		textSize = utils
				.getPixelSize(R.dimen.media_management_detail_action_bar_text_size);

		switchButton = new MediaItemPanel(activity, id, 0, 0, bottomHeight,
				buttonHeight);
		switchButton.setClickListener(this);
		switchButton.setTextSize(textSize);
		switchButton.setGap(0);
		switchButton.setTextActive(true);

		menuButton = new DrawableButton(activity, id, 0, 0, bottomHeight,
				buttonHeight);
		menuButton.setClickListener(this);
		addToSection(menuButton, 1);
	}

	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);

		Resources res = host.getContext().getResources();
		Drawable drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_back);
		if (drawable != null) {
			switchButton.setIconDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_back_light);
		if (drawable != null) {
			switchButton.setIconOverlay(drawable);
		}

		// Host-supplied menu icons win; the bundled resources are used only when the host returns
		// null.
		Drawable nrDrawable = host.getMenuButtonIcon();
		if (nrDrawable == null) {
			nrDrawable = res.getDrawable(R.drawable.appfunc_more);
		}
		menuButton.setNormalDrawable(nrDrawable);
		Drawable pressDrawable = host.getMenuButtonIconPressed();
		if (pressDrawable == null) {
			pressDrawable = res.getDrawable(R.drawable.appfunc_more_light);
		}
		menuButton.setPressedDrawable(pressDrawable);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		if (utils.isPortrait()) {
			// Removing first keeps repeated layout passes from adding the button twice. In
			// portrait the button takes half the width, e.g. r - l = 720 gives 360, and shows no
			// text.
			removeComponent(switchButton);
			int buttonWidth = (r - l) / 2;
			// This local buttonHeight shadows the field and is re-read from the dimension on each
			// pass.
			int buttonHeight = utils.getPixelSize(R.dimen.appfunc_bottomheight);
			switchButton.setSize(buttonWidth, buttonHeight);
			switchButton.setTextEnabled(false);
			switchButton.setAlignMode(2);
			switchButton.requestLayout();
			addToSection(switchButton, 0);
		} else {
			// In landscape the width is half the height instead, e.g. b - t = 1280 gives 640, and
			// the text is shown.
			removeComponent(switchButton);
			int buttonWidth = (b - t) / 2;
			int buttonHeight = utils.getPixelSize(R.dimen.appfunc_bottomheight);
			switchButton.setSize(buttonWidth, buttonHeight);
			switchButton.setTextEnabled(true);
			switchButton.setAlignMode(4);
			switchButton.requestLayout();
			addToSection(switchButton, 0);
		}
		// The parent lays out after switchButton is back in section 0, so the new size and align
		// mode take effect.
		super.layout(l, t, r, b);
	}

	@Override
	public void onClick(XComponent component) {
		if (component == switchButton.getIconComponent()) {// 一层为返回
			if (closeListener != null) {
				closeListener.handleCommand();
			}
		} else if (component == menuButton) {
			// The menu opens only for a positive count; with the default count of 0 the menu button
			// has no effect.
			if (count > 0) {
				showMenu(true);
			}
		}
	}

	public void setMenuData(MenuDataProvider menuData) {
		this.menuData = menuData;
	}

	public void setCount(int count) {
		this.count = count;
		// The title is rebuilt from the current path, so setPath and setCount can be called in
		// either order.
		switchButton.setText(MediaPanelManager.formatTitle(currentPath, this.count));
	}

	public void setCloseListener(EventSink listener) {
		closeListener = listener;
	}

	public void setActionCallback(MediaSelectionActions callback) {
		actionCallback = callback;
	}

	public void setPath(String path) {
		currentPath = path;
		switchButton.setText(MediaPanelManager.formatTitle(currentPath, count));
	}

	public void showMenu(boolean show) {
		// The menu instance comes from the static plugin manager, which MediaHomeBar calls the
		// same way.
		IMediaCommonMenu manager = MediaManagementAdmin.sMediaManager
				.getMediaCommonMenu();
		if (show) {
			if (utils.isPortrait()) {
				// Portrait anchors at x 0 and y bottom height with width screen/2.2, e.g. 1080
				// gives 490 after the int cast truncates 490.9.
				manager.show(host.getRootView(), 0,
						host.getAppFuncBottomHeight(),
						(int) (host.getScreenWidth() / 2.2f), -2,
						menuData.getMenuItems(), menuData.getMenuListener());
			} else {
				// Landscape swaps the two offsets and narrows the width to screen/3.5, e.g. 1920
				// gives 548 from 548.57.
				manager.show(host.getRootView(),
						host.getAppFuncBottomHeight(), 0,
						(int) (host.getScreenWidth() / 3.5f), -2,
						menuData.getMenuItems(), menuData.getMenuListener());
			}
		} else if (manager != null) {
			manager.dismiss();
		}
	}
}
