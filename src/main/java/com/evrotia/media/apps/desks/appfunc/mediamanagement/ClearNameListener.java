/*
 * Click handler for the dialog's clear button that empties the owner's name field and leaves the
 * dialog open.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

class ClearNameListener implements View.OnClickListener
{
	final PlayListNameDialog	owner;

	ClearNameListener(PlayListNameDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public void onClick(View view)
	{
		owner.nameEdit.setText(null);
	}
	
}
