/*
 * Keeps the given radio buttons to a single choice without a RadioGroup. When one becomes checked,
 * every other checked button is unchecked.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Iterator;

class SingleChoiceListener implements CompoundButton.OnCheckedChangeListener {
	final MusicListPanel	owner;
	private final ArrayList	radioButtons;

	SingleChoiceListener(final MusicListPanel owner,
			final ArrayList radioButtons) {
		this.owner = owner;
		this.radioButtons = radioButtons;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
		// Unchecking another button calls back in with isCheck false if this listener is set on
		// it, and that call does nothing, so there is no recursion.
		if (isCheck) {
			for (Iterator iterator = radioButtons.iterator(); iterator
					.hasNext();) {
				RadioButton radioButton = (RadioButton) iterator.next();
				if (radioButton.isChecked()) {
					// The button that has just been checked is skipped so it stays checked.
					if (radioButton == compoundButton) {
						continue;
					}
					radioButton.setChecked(false);
				}
			}
		}

	}
}
