package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.view.View;

/**
 * A title, a message and positive/negative buttons. The positive listener does not dismiss the
 * dialog, so the dialog dismisses itself after a button is pressed.
 */
public interface IMediaConfirmDialog {
	public void show();

	/**
	 * Needed only to close the dialog without a button press, since any button press already
	 * dismisses it.
	 */
	public void dismiss();

	public boolean isShowing();

	public void setTitle(String title);

	public void setMessage(String message);

	/**
	 * A null text keeps the dialog's own label.
	 */
	public void setPositiveButton(CharSequence text, View.OnClickListener listener);

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setNegativeButtonVisible(int visibility);
}
