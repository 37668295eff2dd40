/*
 * Builds the action bar for audio multi-selection on top of the shared media edit bar. The share
 * button is dropped and an add-to button is added, and the callback gets select-all, clear,
 * delete, add-to and done actions. The add-to and delete buttons accept touches only while at
 * least one item is selected.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;

public class AudioActionPanel extends MediaEditBar {

	protected MediaItemPanel addToButton;
	public AudioActionPanel(Context ctx, int id, int left, int top, int width, int height)
			
	{
		super(ctx, id, left, top, width, height);
		
		// Done is removed here and added again after the add-to button, so it ends up last in the
		// bar.
		removeComponent(shareButton);
		removeComponent(doneButton);
		
		// The add-to button is square, buttonHeight on each side.
		addToButton= new MediaItemPanel(activity, id, 0, 0, buttonHeight ,buttonHeight);
		addToButton.setClickListener(this);
		addToButton.setAlignMode(4);
		addToButton.setTextResource(R.string.edit_button_addto);
		addToButton.setTextSize(textSize);
		addComponent(addToButton);
		
		addComponent(doneButton);

	}
	
	/**
	 * Icons can only be loaded once a host context exists, so the add-to icon and its light
	 * overlay are set here rather than in the constructor; a null drawable leaves the button
	 * without that image.
	 */
	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);
		Resources resources = host.getContext().getResources();
        Drawable drawable = resources
                .getDrawable(R.drawable.appfunc_mediamanagement_button_addto);
        if (drawable != null) {
        	addToButton.setIconDrawable(drawable);
        }
        drawable = resources
                .getDrawable(R.drawable.appfunc_mediamanagement_button_addto_light);
        if (drawable != null) {
        	addToButton.setIconOverlay(drawable);
        }
		
	}
	@Override
	public void onClick(XComponent component) {
		
		if (actionCallback != null) {
			// getState() 0 selects all and 1 clears the selection; any other value does
			// nothing. Clicks are ignored while no callback is set.
			if (component == toggleButton.getIconComponent()) {
				if (toggleButton.getState() == 0) {
					actionCallback.selectAll();
				} else if (toggleButton.getState() == 1){
					actionCallback.clearSelection();
				}
				
			} else if (component == deleteButton.getIconComponent()) {
				actionCallback.confirmDelete(R.string.delete_song_message);
			} else if (component == addToButton.getIconComponent()) {
				// Passing null to openItem is how the add-to action is signalled for the whole
				// current selection.
				actionCallback.openItem(null);
			} else if (component == doneButton.getIconComponent()) {
				actionCallback.setSelectionMode(false);
			}
		}

		
	}
	
	/**
	 * Runs the base handling first, then enables the add-to and delete buttons only when count is
	 * above 0, so with 0 of 12 selected both ignore touches.
	 */
	@Override
	public void onSelectionChanged(int count, int total) {
		super.onSelectionChanged(count, total);
		if (addToButton != null) {
			if (count > 0) {
				addToButton.setTouchEnabled(true);
			} else {
				addToButton.setTouchEnabled(false);
			}
		}
		if (deleteButton != null) {
			if (count > 0) {
				deleteButton.setTouchEnabled(true);
			} else {
				deleteButton.setTouchEnabled(false);
			}
		}
	}
	
}
