/*
 * Holds the media plugin's managers in static fields, so other classes can reach them without
 * holding an instance. Constructing it stores the message manager, then builds the UI manager and
 * the media manager from the same MediaContext. The dialog factory is filled in separately,
 * through MediaManager.setMediaDialog.
 */
package com.evrotia.ggheart.plugin.mediamanagement;

import android.app.Activity;
import android.app.Dialog;

import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaBaseDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaConfirmDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaMessageManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaSingChoiceDialog;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.ggheart.plugin.mediamanagement.inf.MediaContext;

public class MediaManagementAdmin {

	public static IMediaMessageManager sMediaMessageManager;
	public static IMediaManager sMediaManager;
	public static IMediaUIManager sMediaUIManager;
	/**
	 * Stays null until MediaManager.setMediaDialog runs, so the three dialog getters below throw
	 * NullPointerException if called before that.
	 */
	protected static IMediaBaseDialog sMediaDialog;
	
	/**
	 * Each construction replaces all three static managers, so the last instance built is the one
	 * every static reader sees.
	 */
	public MediaManagementAdmin(MediaContext mediaContext, Activity mainActivity,
          IMediaMessageManager msgManager) {
	    sMediaMessageManager = msgManager;
	    sMediaUIManager = new MediaUIManager(mediaContext);
		sMediaManager = new MediaManager(mediaContext, mainActivity);
	}	

	public IMediaManager getMediaManager() {
		return sMediaManager;
	}
	
	public IMediaUIManager getMediaUIManager() {
		return sMediaUIManager;
	}

    public static IMediaConfirmDialog getMediaDialog() {
        return sMediaDialog.createConfirmDialog();
    }
    public static IMediaSingChoiceDialog getSingChoiceDialog(){
    	return sMediaDialog.createSingChoiceDialog();
    }
    public static Dialog getBaseDialog() {
    	return sMediaDialog.createBaseDialog();
    }
}
