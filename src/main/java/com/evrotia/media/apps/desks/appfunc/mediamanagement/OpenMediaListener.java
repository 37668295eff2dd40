/*
 * Opens the row's audio file, passing a one-element list that holds the row's index.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;

import java.util.ArrayList;

class OpenMediaListener implements OnComponentClickListener {
	final AudioItemPanel	owner;

	OpenMediaListener(final AudioItemPanel owner) {
		this.owner = owner;
	}

	public void onComponentClick(XComponent component) {
		ArrayList<Integer> arr = new ArrayList<Integer>();
		arr.add(owner.index);
		MediaControler.getInstance().openMediaFile(owner.audioFile, arr);
	}
}
