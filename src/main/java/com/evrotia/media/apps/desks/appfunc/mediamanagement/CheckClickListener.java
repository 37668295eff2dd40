/*
 * Checks its radio button when the clicked view is tapped; if a SingleChoiceListener is set on the
 * button, that listener then unchecks the others.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;
import android.widget.RadioButton;

class CheckClickListener implements View.OnClickListener {
	final MusicListPanel	owner;
	private final RadioButton	radioButton;

	CheckClickListener(final MusicListPanel owner,
			final RadioButton radioButton) {
		this.owner = owner;
		this.radioButton = radioButton;
	}

	public void onClick(View view) {
		radioButton.setChecked(true);
	}
}
