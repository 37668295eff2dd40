package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.app.Dialog;

/**
 * A host root view may implement this to learn of the plug-in's open dialog, so it can dismiss it.
 */
public interface IDisplayedDialogHandler {
	/**
	 * Receives the plug-in's open dialog; the root view keeps it for dismissing.
	 */
	public void setDisplayedDialog(Dialog dialog);
}
