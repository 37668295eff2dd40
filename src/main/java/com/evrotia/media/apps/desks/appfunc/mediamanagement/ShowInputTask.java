/*
 * Runnable posted by the name dialog that asks the input method manager to show the soft keyboard
 * for the name field, with no flags.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowInputTask implements Runnable
{
	final PlayListNameDialog	owner;

	ShowInputTask(PlayListNameDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public void run()
	{
		InputMethodManager imm = (InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(owner.nameEdit, 0);
	}
}
