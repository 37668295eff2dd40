package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener
{
	final MediaPanel panel;
	
	OptionClickListener(MediaPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen dialog index is stored before saveSortType runs, so it must be set
		// first; the relayout then picks up the result.
		panel.sortType = which;
		panel.saveSortType();
		panel.requestLayout();
	}
	
}
