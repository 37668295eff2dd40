/*
 * Uses the index chosen in a single-choice dialog as the owner's sort style, saving it before
 * asking for a new layout.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	final MusicListPanel	owner;

	ChoiceClickListener(final MusicListPanel owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.sortStyle = which;
		owner.saveSortStyle();
		owner.requestLayout();
	}
}
