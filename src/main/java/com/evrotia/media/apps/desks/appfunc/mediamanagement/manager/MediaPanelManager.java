package com.evrotia.media.apps.desks.appfunc.mediamanagement.manager;

import com.evrotia.media.apps.common.appicon.BottomBarContainer;
import com.evrotia.media.apps.desks.appfunc.callbacks.BaseComponentFactory;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaBrowseBar;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

/**
 * Lets the media panels reach the media management panel and its bars.
 */
public class MediaPanelManager {
	/**
	 * Created lazily; getInstance is synchronized so concurrent first calls get the same instance.
	 */
	private static MediaPanelManager sInstance;

	private MediaManagementPanel mediaPanel;

	public static synchronized MediaPanelManager getInstance() {
		if (sInstance == null) {
			sInstance = new MediaPanelManager();
		}
		return sInstance;
	}

	public void setMediaPanel(MediaManagementPanel panel) {
		mediaPanel = panel;
	}

	public MediaManagementPanel getMediaPanel() {
		return mediaPanel;
	}

	/**
	 * The bars of the current mode.
	 */
	public BottomBarContainer getController() {
		// Needs setMediaPanel first; with no panel this throws a NullPointerException.
		return mediaPanel.getBottomPanel();
	}

	/**
	 * A label with its item count, e.g. "Camera (12)".
	 */
	public static String formatTitle(String title, int count) {
		// A null title yields only the count, e.g. "(12)".
		if (title == null) {
			return "(" + count + ")";
		}
		return title + " (" + count + ")";
	}

	/**
	 * The shared adapter's list changed: the browse bar shows the new count.
	 */
	public static void notifyAdapterChanged(BaseComponentFactory adapter) {
		MediaManagementPanel panel = getInstance().mediaPanel;
		// Does nothing until a panel is set, or for a null adapter.
		if (panel == null || adapter == null) {
			return;
		}
		ActionBarPanel bar = panel.getBottomPanel().getPrimaryBar();
		// Other primary bars show no count and are left as they are.
		if (bar instanceof MediaBrowseBar) {
			((MediaBrowseBar) bar).setCount(adapter.getCount());
		}
	}
}
