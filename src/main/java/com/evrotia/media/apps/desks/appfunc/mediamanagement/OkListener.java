/*
 * Handles the name dialog's OK button. A blank name shows a toast and keeps the dialog open.
 * Otherwise the owner's callback decides the action: with no callback a playlist is created and
 * announced through the callback registry, a PlaylistPanel callback renames the bound playlist and
 * refreshes it, and a MusicListPanel callback creates a playlist and opens it. The dialog is then
 * dismissed.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.view.View;
import android.widget.Toast;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.ToastUtil;
import com.evrotia.media.apps.desks.appfunc.callbacks.CallbackRegistry;

class OkListener implements View.OnClickListener
{
	final PlayListNameDialog	owner;

	OkListener(PlayListNameDialog dialog)
	{
		this.owner = dialog;
	}

	@Override
	public void onClick(View view)
	{
		String userInput = owner.nameEdit.getText().toString();
		// A name of only whitespace, such as "   ", counts as blank. The name that is stored is
		// not trimmed, so " a " is saved with its spaces.
		if (userInput == null || userInput.trim().equals(""))
		{
			ToastUtil.show(R.string.name_blank_tip, Toast.LENGTH_LONG);
		} else
		{
			if (owner.callback == null)
			{
				PlayListInfo newPL = owner.createPlayList(userInput);

				if (newPL != null)
				{
					CallbackRegistry.getInstance().dispatch(64L, 59,
							new Object[]{8, newPL, null, null});
				}
			}
			if (owner.callback != null && owner.callback instanceof PlaylistPanel)
			{
				if(owner.updatePlayList(userInput)) {
					owner.playList.name = userInput;
					// The update time is kept in seconds: the millisecond clock is divided by
					// 1000, so 1700000000123 ms becomes 1700000000.
					owner.playList.updateTime= (System.currentTimeMillis()/1000);
					((PlaylistPanel)owner.callback).refreshPlaylist(owner.playList);
				}
			}

			if (owner.callback != null && owner.callback instanceof MusicListPanel)
			{
				PlayListInfo music = owner.createPlayList(userInput);
				if (music != null)
				{
					((MusicListPanel) owner.callback).openItem(music);
				}
			}
		
			if (owner.dialog != null)
		       {
			      owner.dialog.dismiss();
		       } 
		}
	}

}
