/*
 * Shows a dialog for typing a playlist name, used both to create a playlist and to rename the
 * bound one. show inflates the layout, attaches the clear, cancel and OK listeners, fills the
 * field, sizes and shows the window, and then asks for the soft keyboard. The listeners work
 * through this object's package-visible fields dialog, nameEdit, callback and playList. They call
 * createPlayList or updatePlayList, which delegate to MediaControler.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.ggheart.plugin.mediamanagement.MediaControler;
import com.evrotia.ggheart.plugin.mediamanagement.MediaInflater;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IDisplayedDialogHandler;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

public class PlayListNameDialog
{
	Dialog			dialog			= null;
	private View	contentView		= null;
	private TextView titleView	= null;
	EditText		nameEdit		= null;
	private Button	cancelButton	= null;
	private Button	okButton		= null;
	private ImageButton deleteButton   = null;
	Context			context			= null;
	MediaSelectionActions     callback = null;

	PlayListInfo           playList;

	public PlayListNameDialog(Context context, PlayListInfo playList, MediaSelectionActions callback)
	{
		this.playList = playList;
		this.context = context;
		this.callback = callback;
	}

	/**
	 * initViews must run first, because the title and name views are used right after it; each
	 * call inflates a fresh content view. A bound playlist's name takes precedence over the name
	 * argument.
	 */
	public void show(String title, String name)
	{
		initViews();
		dialog = MediaManagementAdmin.getBaseDialog();
		titleView.setText(title);
		if (this.playList != null)
		{
			nameEdit.setText(this.playList.name);
		} else
		{
			nameEdit.setText(name);
		}
		nameEdit.selectAll();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// In landscape the width and height dimensions swap roles. In both orientations the height
		// is capped by clampHeight.
		if (DisplayHelper.getCurrent().isPortrait())
		{
			lp.height = clampHeight(context.getResources().getDimensionPixelSize(R.dimen.media_open_dialog_height));
			lp.width = (int) context.getResources().getDimension(R.dimen.media_open_dialog_width);
		} else
		{
			lp.height = clampHeight((int) context.getResources().getDimension(
					R.dimen.media_open_dialog_width));
			lp.width = (int) context.getResources()
					.getDimension(R.dimen.media_open_dialog_height);
		}
		dialog.addContentView(contentView, lp);
		dialog.show();
		// The keyboard request is posted 200 ms later on the edit field, so it runs after
		// dialog.show() has returned.
		nameEdit.postDelayed(new ShowInputTask(this), 200);

		View rootView = MediaManagementAdmin.sMediaUIManager.getRootView();
		if (rootView instanceof IDisplayedDialogHandler)
		{
			((IDisplayedDialogHandler) rootView).setDisplayedDialog(dialog);
		}
	}

	private void initViews()
	{
		contentView = MediaInflater.from(MediaManagementAdmin.sMediaManager.getMediaContext()).inflate(R.layout.mediamanagement_playlist_new,
				null, false);

		titleView = (TextView) contentView.findViewById(R.id.mediamanagement_playlist_new_title);
		nameEdit = (EditText) contentView.findViewById(R.id.mediamanagement_playlist_new_name);
		cancelButton = (Button) contentView.findViewById(R.id.mediamanagement_playlist_new_cancel);
		okButton = (Button) contentView.findViewById(R.id.mediamanagement_playlist_new_ok);
		deleteButton = (ImageButton) contentView.findViewById(R.id.mediamanagement_playlist_new_del);
		deleteButton.setOnClickListener(new ClearNameListener(this));
		cancelButton.setOnClickListener(new CancelListener(this));
		okButton.setOnClickListener(new OkListener(this));
	}
	
	
	/**
	 * Caps the height at the sum of the edit-field, top and bottom section heights. For example,
	 * 60 + 50 + 60 = 170 caps a requested 220 to 170, while 150 stays 150.
	 */
	private int clampHeight(int height)
	{
		int maxHeight = context.getResources().getDimensionPixelSize(
				R.dimen.media_open_dialog_edittext_height)
				+ (context.getResources()
						.getDimensionPixelSize(R.dimen.media_open_dialog_top_height) + context.getResources()
						.getDimensionPixelSize(R.dimen.media_open_dialog_bottom_height));
		if (height > maxHeight)
		{
			return maxHeight;
		}
		return height;
	}

	PlayListInfo createPlayList(String name)
	{
		return MediaControler.getInstance().newPlayList(name);
	}

	/**
	 * Needs a non-null playList, so it suits only the rename path. It returns MediaControler's
	 * result, which OkListener checks before changing the local copy.
	 */
	final boolean updatePlayList(String name)
	{
		return MediaControler.getInstance().updatePlayList(playList.playlistId, name);
	}

}
