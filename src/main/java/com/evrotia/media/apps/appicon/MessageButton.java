/*
 * A DrawableButton that listens to its own clicks and, on each tap, sends a fixed message through
 * the media message manager, with itself as the sender.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;

import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

public class MessageButton extends DrawableButton implements
		ComponentClickListener {

	public MessageButton(Activity activity, int tickCount, int x, int y,
			int width, int height) {
		super(activity, tickCount, x, y, width, height);
		setClickListener(this);
	}

	@Override
	public void onClick(XComponent component) {
		MediaManagementAdmin.sMediaMessageManager.sendMessage(this, 20, 39006, -1, null, null);
	}

}
