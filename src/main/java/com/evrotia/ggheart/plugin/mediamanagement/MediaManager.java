/*
 * Drives the media-management panel for the host. The constructor stores the context and activity,
 * then sets up display helpers, settings and a MediaControler; getMediaManagementContainer builds
 * the panel lazily afterwards. Panel-facing calls forward to that panel and do nothing until it
 * exists. Open-way and copy preferences pass straight through MediaSettings, while the
 * message-manager and dialog setters write MediaManagementAdmin's static fields.
 * onExitMediaManagement tears down the panel and the controller.
 */
package com.evrotia.ggheart.plugin.mediamanagement;

import android.app.Activity;
import android.content.Context;

import com.go.media.util.display.DisplayUtil;
import com.go.util.file.media.FileEngine;
import com.go.util.file.media.FileInfo;
import com.evrotia.core.framework.AbstractFrame;
import com.evrotia.core.framework.IFrameManager;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaBaseDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaCommonMenu;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaMessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.ISwitchMenuControler;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;
import com.evrotia.media.apps.settings.MediaSettings;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser.BrowserCallback;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.control.MusicPlayHelper;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

public class MediaManager implements IMediaManager {
	private MediaContext mediaContext;
    private Activity activity;
    private MediaManagementPanel container;
    private ISwitchMenuControler switchMenuControler;
    private MediaSettings openWaySettings;
    private MediaControler mediaControler;
    private IMediaCommonMenu mediaCommonMenu;

	/**
	 * init relies on mediaContext already being set, because getContext reads it.
	 */
	public MediaManager(MediaContext mediaContext, Activity activity) {
		this.mediaContext = mediaContext;
		this.activity = activity;
		init();
	}
	
  /**
   * Returns the parent from MediaContext, not the activity, so init and MediaSettings work with
   * that parent context.
   */
  @Override
    public Context getContext() {
        return mediaContext.getParent();
    }

	@Override
	public MediaContext getMediaContext() {
		return mediaContext;
	}

  @Override
  public Activity getGoLauncher(){
    return activity;
  }
	
	private void init() {
		// Called only for its effect; the returned instance is discarded.
		DisplayHelper.getInstance(getContext());
		// The components' shared context, used to register receivers and start activities.
		XComponent.mContext = activity;
		openWaySettings = MediaSettings.getInstance(getContext());
		mediaControler = MediaControler.buildControler(getContext());
	    DisplayUtil.update(getContext());
	}

	@Override
	public XPanel getMediaManagementContainer() {
		// The panel is created on the first request only. Later calls return the same panel,
		// including after onExitMediaManagement, which cleans it up without clearing this field.
		if (container == null) {
		  // Builds a file engine unless the host has handed one in.
		  mediaControler.buildFileEngine();
		  container = new MediaManagementPanel(activity, 1, 0, 0, 0, 0);
		}
		return container;
	}
	
    public void switchContent(Object[] objs) {
        if (container != null) {
			// objs[0] must be an Integer, or a ClassCastException is thrown. The value is
			// rewritten in place, and that same array is handed to the panel. Values with no case,
			// such as 0 or 6, reach changeMode unchanged.
			int change = (Integer) objs[0];
            // Value 4 only releases the music player; the panel's mode is left as it is and no
            // layout is requested.
            if (change == 4) {
                MusicPlayHelper.release();
            } else {
				switch (change) {
                    case 1:
                        objs[0] = 1;
				    	break;
                    case 2:
                        // For 2, the stored music default open type replaces the value, unless
                        // objs[1] is exactly that string. For example, {2,
                        // "destination_to_gomusic_action"} becomes {6, ...}.
                        objs[0] = openWaySettings.getMusicDefaultOpenType();
                        if (objs.length > 1 && objs[1] != null
                                && objs[1] instanceof String
                                && ((String) objs[1])
                                        .equals("destination_to_gomusic_action")) {
                            objs[0] = 6;
				        }
				        break;
                    case 3:
				    	objs[0] = 3;
				    	break;
                    case 5:
                        objs[0] = 6;
                		break;
			  }
                container.changeMode(objs);
                container.requestLayout();
			}
	    }
	}
	
	@Override
    public void openMusicPlayer(Object[] objs) {
        if (container != null) {
			// Copies into an array one slot longer with 6 in front, so {a, b} reaches the panel as
			// {6, a, b}; the caller's array is left unchanged.
			Object[] params = new Object[objs.length + 1];
		    params[0] = 6;
            for (int i = 0; i < objs.length; ++i) {
				params[i + 1] = objs[i];
			}
            container.changeMode(params);
            container.requestLayout();
	    }
	}

    /**
     * Builds a new BrowserCallback on every call, using the activity argument rather than the
     * stored one.
     */
    public AbstractFrame openImageBrowser(Activity activity, IFrameManager parent, int index) {
        return new BrowserCallback(activity, parent, index);
	}
	
	public void setSwitchMenuControler(ISwitchMenuControler menuControler) {
		this.switchMenuControler = menuControler;
	}
    
	@Override
	public ISwitchMenuControler getSwitchMenuControler(){
		return this.switchMenuControler;
	}

    public boolean action(int id, int param, Object... objects) {
      
		return false;
	}
	
	public void setMediaMessageManager(IMediaMessageManager mediaCommonMessageManager) {
		// Writes the shared static field, replacing the manager that the admin constructor stored,
		// for every reader.
		MediaManagementAdmin.sMediaMessageManager = mediaCommonMessageManager;
	}

    public void locateMediaItem(FileInfo file, boolean isShowImage) {
        if (container != null) {
			container.playFile(file, isShowImage);
	  	}
	}
	
    public void setImageDefaultOpenWay(String way) {
        openWaySettings.setImageOpenWay(way);
	}
	
    public void setMusicDefaultOpenWay(String way) {
        openWaySettings.setAudioOpenWay(way);
	}

    public String getImageDefaultOpenWay() {
		return openWaySettings.getImageOpenWay();
	}
	
    public String getMusicDefaultOpenWay() {
		return openWaySettings.getAudioOpenWay();
	}

    public void showMenu(boolean show){
      if(container != null){
        container.showMenu(show);
      }
    }
	
    /**
     * Until this runs, MediaManagementAdmin's dialog getters have no factory to call.
     */
    public void setMediaDialog(IMediaBaseDialog dialog) {
		MediaManagementAdmin.sMediaDialog = dialog;
	}

    public void setFileEngine(FileEngine fileEngine) {
		mediaControler.setFileEngine(fileEngine);
	}

    public void setMediaCommonMenu(IMediaCommonMenu mediaCommonMenu) {
		this.mediaCommonMenu = mediaCommonMenu;
	}
	
	@Override
	public IMediaCommonMenu getMediaCommonMenu() {
		return mediaCommonMenu;
	}

    public boolean getIsMediaDataBeCopy() {
		return openWaySettings.isMediaDataBeCopy();
	}

    public void setIsMediaDataBeCopy(boolean isMediaDataBeCopy) {
		openWaySettings.setMediaDataBeCopy(isMediaDataBeCopy);
	}
	
    /**
     * The menu is hidden and the mode reset to -1 before the panel is cleaned up. The controller
     * is then cleaned and music released, whether or not a panel was ever built.
     */
    public void onExitMediaManagement() {
		if (container != null) {
		    container.showMenu(false);
			container.changeMode(new Object [] {-1});
			container.cleanup();
		}

		mediaControler.cleanup();
		MusicPlayHelper.release();
		CallbackRegistry.getInstance().dispatch(74L, 77, false);
	}
}
