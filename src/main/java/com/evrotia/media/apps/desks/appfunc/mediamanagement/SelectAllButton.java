/*
 * A two-state button: state 0 shows the select-all icon, highlight overlay and text, and state 1
 * shows the deselect ones. The texts are loaded at construction, but the drawables are set only by
 * loadDrawables, so a state change before that passes null drawables to the icon setters.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

public class SelectAllButton extends MediaItemPanel
{
	private String			selectAllText				= "";
	private String			deselectText				= "";

	private Drawable		selectAllDrawable			= null;
	private Drawable		selectAllLightDrawable		= null;
	private Drawable		deselectDrawable			= null;
	private Drawable		deselectLightDrawable		= null;

	// 0 shows "select all", 1 shows "deselect"
	private int				state						= 0;

	public SelectAllButton(Activity activity, int id, int x, int y, int width, int height)
	{
		super(activity, id, x, y, width, height);
		createChildren();
	}

	private void createChildren()
	{
		selectAllText = MediaManagementAdmin.sMediaManager.getContext().getResources()
				.getString(R.string.edit_button_select_all);
		deselectText = MediaManagementAdmin.sMediaManager.getContext().getResources()
				.getString(R.string.edit_button_deselect);
	}

	/**
	 * The button is re-applied only on an actual change. A value other than 0 or 1 is stored but
	 * only triggers a redraw, and the previous look stays.
	 */
	public void setState(int state)
	{
		if (state != this.state)
		{
			this.state = state;
			applyState();
		}
	}

	public int getState()
	{
		return state;
	}

	/**
	 * All four drawables come from the UI manager context's resources, and the current state is
	 * applied again so they show at once.
	 */
	public void loadDrawables(String defaultPackageName)
	{
		Resources defRes = MediaManagementAdmin.sMediaUIManager.getContext().getResources();
		selectAllDrawable = defRes.getDrawable(R.drawable.appfunc_mediamanagement_button_selectall);
		selectAllLightDrawable = defRes
				.getDrawable(R.drawable.appfunc_mediamanagement_button_selectall_light);
		deselectDrawable = defRes.getDrawable(R.drawable.appfunc_mediamanagement_button_deselect);
		deselectLightDrawable = defRes
				.getDrawable(R.drawable.appfunc_mediamanagement_button_deselect_light);

		applyState();
	}

	private void applyState()
	{
		if (state == 0)
		{
			this.setIconDrawable(selectAllDrawable);
			setIconOverlay(selectAllLightDrawable);
			setText(selectAllText);
		} else if (state == 1)
		{
			this.setIconDrawable(deselectDrawable);
			setIconOverlay(deselectLightDrawable);
			setText(deselectText);
		}
		invalidate();
	}

}
