/*
 * Contract between the host and the media plug-in. The host hands in its collaborators through the
 * setters (message bus, dialog factory, popup menu, section switcher, file engine). It drives the
 * plug-in by switching content, opening the player or image browser, locating an item and showing
 * the menu. Paired setters and getters hold shared settings such as the default open ways and the
 * data-copy flag.
 */
package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.app.Activity;
import android.content.Context;

import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.framework.AbstractFrame;
import com.evrotia.core.framework.IFrameManager;
import com.evrotia.core.mars.XPanel;

/**
 * The media plug-in's entry, got from MediaManagementAdmin.getMediaManager.
 */
public interface IMediaManager {
	public Context getContext();

	public MediaContext getMediaContext();

	public Activity getGoLauncher();

	public XPanel getMediaManagementContainer();

	/**
	 * objs[0]: 1 images, 2 music (default view, or the player when objs[1] is
	 * "destination_to_gomusic_action"), 3 videos, 5 the player, 4 releases the player.
	 */
	public void switchContent(Object[] objs);

	public void openMusicPlayer(Object[] objs);

	public AbstractFrame openImageBrowser(Activity activity, IFrameManager parent, int index);

	public void locateMediaItem(FileInfo file, boolean isShowImage);

	public void showMenu(boolean show);

	public void onExitMediaManagement();

	/**
	 * A generic entry point keyed by id, with the same argument shape as the message handlers.
	 */
	public boolean action(int id, int param, Object... objects);

	/**
	 * The menu and the switch controller can be read back; the message manager, dialog factory and
	 * file engine have setters only.
	 */
	public void setMediaMessageManager(IMediaMessageManager mediaCommonMessageManager);

	public void setMediaDialog(IMediaBaseDialog dialog);

	public void setMediaCommonMenu(IMediaCommonMenu mediaCommonMenu);

	public IMediaCommonMenu getMediaCommonMenu();

	public void setSwitchMenuControler(ISwitchMenuControler menuControler);

	public ISwitchMenuControler getSwitchMenuControler();

	public void setFileEngine(FileEngine fileEngine);

	public void setImageDefaultOpenWay(String way);

	public String getImageDefaultOpenWay();

	public void setMusicDefaultOpenWay(String way);

	public String getMusicDefaultOpenWay();

	public void setIsMediaDataBeCopy(boolean isMediaDataBeCopy);

	public boolean getIsMediaDataBeCopy();
}
