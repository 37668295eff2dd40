/*
 * Click handler for the name dialog's cancel button that closes the owning PlayListNameDialog's
 * dialog, if it has been created.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;

class CancelListener implements View.OnClickListener
{
	final PlayListNameDialog owner;

	CancelListener(PlayListNameDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public void onClick(View view)
	{
		if (owner.dialog != null)
		{
			owner.dialog.dismiss();
		}
	}
}
