/*
 * Builds the top-level action bar with two home buttons and a menu button. Only the menu button
 * gets a click listener, so onClick reacts to it alone. applyTitle takes the home and menu icons
 * from the host and falls back to bundled resources when the host returns null. showMenu opens the
 * shared common menu anchored by orientation and reads its items and listener from the
 * MenuDataProvider, so setMenuData must come first.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.menu.MenuDataProvider;
import com.evrotia.media.apps.appicon.DrawableButton;
import com.evrotia.media.apps.appicon.MessageButton;
import com.evrotia.media.apps.appicon.SwitchButton;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

public class MediaHomeBar extends ActionBarPanel implements ComponentClickListener {
	private MenuDataProvider menuData;
	private MessageButton homeIconButton;
	private SwitchButton homeButton;
	private DrawableButton menuButton;
	protected MediaSelectionActions actionCallback;

	public MediaHomeBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height, 1, 1);
		initComponents(id);
	}

	private void initComponents(int id) {
		// Button size comes from the host's bottom height, not the dimension resource that the
		// other bars read.
		int buttonHeight = host.getAppFuncBottomHeight();
		homeButton = new SwitchButton(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		homeIconButton = new MessageButton(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		menuButton = new DrawableButton(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		menuButton.setClickListener(this);

		// Added in the order switch, icon, menu.
		addComponent(homeButton);
		addComponent(homeIconButton);
		addComponent(menuButton);
	}

	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);

		Resources res = host.getContext().getResources();

		// Only homeIconButton gets images here; this class sets none on homeButton.
		Drawable nrDrawable = host.getHomeButtonIcon();
		if (nrDrawable == null) {
			nrDrawable = res.getDrawable(R.drawable.appfunc_home);
		}

		homeIconButton.setNormalDrawable(nrDrawable);
		Drawable pressDrawable = host.getHomeButtonIconPressed();
		if (pressDrawable == null) {
			pressDrawable = res.getDrawable(R.drawable.appfunc_home_light);
		}
		homeIconButton.setPressedDrawable(pressDrawable);

		nrDrawable = host.getMenuButtonIcon();
		if (nrDrawable == null) {
			nrDrawable = res.getDrawable(R.drawable.appfunc_more);
		}
		menuButton.setNormalDrawable(nrDrawable);
		pressDrawable = host.getMenuButtonIconPressed();
		if (pressDrawable == null) {
			pressDrawable = res.getDrawable(R.drawable.appfunc_more_light);
		}
		menuButton.setPressedDrawable(pressDrawable);
	}

	@Override
	public void onClick(XComponent component) {
		// The menu opens without checking a count, unlike MediaBrowseBar.
		if (component == menuButton) { // 更多按钮
			showMenu(true);
		}
	}

	public void setMenuData(MenuDataProvider menuData) {
		this.menuData = menuData;
	}

	public void setActionCallback(MediaSelectionActions callback) {
		actionCallback = callback;
	}

	/**
	 * Uses the same placement as MediaBrowseBar.showMenu: portrait at (0, bottom height) with
	 * width screen/2.2, landscape at (bottom height, 0) with width screen/3.5, e.g. 1920 gives
	 * 548.
	 */
	public void showMenu(boolean show) {
		IMediaCommonMenu manager = MediaManagementAdmin.sMediaManager
				.getMediaCommonMenu();
		if (show) {
			if (utils.isPortrait()) {
				manager.show(host.getRootView(), 0,
						host.getAppFuncBottomHeight(),
						(int) (host.getScreenWidth() / 2.2f), -2,
						menuData.getMenuItems(), menuData.getMenuListener());
			} else {
				manager.show(host.getRootView(),
						host.getAppFuncBottomHeight(), 0,
						(int) (host.getScreenWidth() / 3.5f), -2,
						menuData.getMenuItems(), menuData.getMenuListener());
			}
		} else if (manager != null) {
			// Dismiss runs only when the manager lookup returned an instance.
			manager.dismiss();
		}
	}

}
