package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.app.Dialog;

/**
 * The host's dialog factory; each call gives a new dialog.
 */
public interface IMediaBaseDialog {
	/**
	 * Configure and show the dialog you get back; calling again gives a different one.
	 */
	public IMediaConfirmDialog createConfirmDialog();

	public IMediaSingChoiceDialog createSingChoiceDialog();

	/**
	 * An empty dialog: callers add their own content view, show and dismiss it.
	 */
	public Dialog createBaseDialog();
}
