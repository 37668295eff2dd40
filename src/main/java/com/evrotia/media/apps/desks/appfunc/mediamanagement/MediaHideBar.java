/*
 * Builds a select-all and hide bar for edit mode, forwarding clicks to a MediaSelectionActions
 * callback once one is set. The hide button reuses the done icons. Pressing it runs deleteSelected
 * and then turns edit mode off. onSelectionChanged updates only the toggle and never changes the
 * hide button's touch state.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

public class MediaHideBar extends ActionBarPanel implements ComponentClickListener {
	protected SelectAllButton toggleButton;
	protected MediaItemPanel hideButton;
	protected MediaSelectionActions actionCallback;

	public MediaHideBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height, 2, 1);
		initComponents(id);
	}

	private void initComponents(int id) {
		setEditStyle(true);
		// Sizes are locals here, unlike MediaEditBar, which keeps them in fields for its
		// subclasses.
		int bottomHeight = utils.getPixelSize(R.dimen.appfunc_bottomheight);
		int buttonHeight = bottomHeight;
		int textSize = utils.getPixelSize(R.dimen.media_management_edit_action_bar_text_size);

		toggleButton = new SelectAllButton(activity, id, 0, 0, buttonHeight, buttonHeight);
		toggleButton.setClickListener(this);
		toggleButton.setAlignMode(4);
		toggleButton.setTextSize(textSize);

		hideButton = new MediaItemPanel(activity, id, 0, 0, buttonHeight, buttonHeight);
		hideButton.setClickListener(this);
		hideButton.setAlignMode(4);
		hideButton.setTextResource(R.string.hide_media);
		hideButton.setTextSize(textSize);

		addComponent(toggleButton);
		addComponent(hideButton);

		resetState();
	}

	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);
		toggleButton.loadDrawables(title);

		Resources res = host.getContext().getResources();
		Drawable drawable = res.getDrawable(R.drawable.appfunc_mediamanagement_button_done);
		if (drawable != null) {
			hideButton.setIconDrawable(drawable);
		}
		drawable = res.getDrawable(R.drawable.appfunc_mediamanagement_button_done_light);
		if (drawable != null) {
			hideButton.setIconOverlay(drawable);
		}
	}

	@Override
	public void onClick(XComponent component) {
		if (actionCallback != null) {
			if (component == (toggleButton.getIconComponent())) {
				// State 0 selects all and state 1 clears; any other state does nothing.
				if (toggleButton.getState() == 0) {
					actionCallback.selectAll();
				} else if (toggleButton.getState() == 1) {
					actionCallback.clearSelection();
				}
			} else if (component == hideButton.getIconComponent()) {
				// deleteSelected is called while edit mode is still on; setEditMode(false) follows
				// it.
				actionCallback.deleteSelected();
				actionCallback.setEditMode(false);
			}
		}
	}

	public void setActionCallback(MediaSelectionActions callback) {
		actionCallback = callback;
	}

	@Override
	public void onSelectionChanged(int selectCount, int itemCount) {
		// The toggle moves to 0 when nothing is selected and to 1 when everything is; partial
		// selections leave it unchanged.
		if (selectCount == 0) {
			toggleButton.setState(0);
		} else if (selectCount == itemCount) {
			toggleButton.setState(1);
		}
	}

	private void resetState() {
		// Private, so only construction resets the toggle in this bar.
		toggleButton.setState(0);
	}

}
