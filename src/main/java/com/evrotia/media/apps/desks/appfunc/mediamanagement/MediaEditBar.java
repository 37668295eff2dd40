/*
 * Builds the selection-mode action bar: a select-all toggle plus delete, share and done buttons,
 * each forwarding its click to a MediaSelectionActions callback. Clicks are ignored until
 * setActionCallback supplies one. The host reports selection changes through onSelectionChanged,
 * which sets the toggle when nothing or everything is selected and enables delete and share only
 * while something is selected. resetState returns the bar to its empty-selection look and also
 * runs at the end of construction.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.media.apps.appicon.ComponentClickListener;
import com.evrotia.media.apps.ui.bar.base.ActionBarPanel;

public class MediaEditBar extends ActionBarPanel implements ComponentClickListener {
	protected int bottomHeight;
	protected int buttonHeight;
	protected int textSize;

	protected SelectAllButton toggleButton;
	protected MediaItemPanel deleteButton;
	protected MediaItemPanel shareButton;
	protected MediaItemPanel doneButton;

	protected MediaSelectionActions actionCallback;

	public MediaEditBar(Context context, int id, int left, int top, int width,
			int height) {
		super(context, id, left, top, width, height, 2, 1);
		initComponents(id);
	}

	private void initComponents(int id) {
		setEditStyle(true);
		bottomHeight = utils.getPixelSize(R.dimen.appfunc_bottomheight);
		buttonHeight = bottomHeight;
		textSize = utils
				.getPixelSize(R.dimen.media_management_edit_action_bar_text_size);

		// All four buttons are square at the bottom height and share the edit text size.
		toggleButton = new SelectAllButton(activity, id, 0, 0,
				buttonHeight, buttonHeight);
		toggleButton.setClickListener(this);
		toggleButton.setAlignMode(4);
		toggleButton.setTextSize(textSize);

		deleteButton = new MediaItemPanel(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		deleteButton.setClickListener(this);
		deleteButton.setAlignMode(4);
		deleteButton.setTextResource(R.string.edit_button_delete);
		deleteButton.setTextSize(textSize);

		shareButton = new MediaItemPanel(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		shareButton.setClickListener(this);
		shareButton.setAlignMode(4);
		shareButton.setTextResource(R.string.edit_button_share);
		shareButton.setTextSize(textSize);


		doneButton = new MediaItemPanel(activity, id, 0, 0, buttonHeight,
				buttonHeight);
		doneButton.setClickListener(this);
		doneButton.setAlignMode(4);
		doneButton.setTextResource(R.string.edit_button_done);
		doneButton.setTextSize(textSize);

		// Buttons are added in the order toggle, delete, share, done; subclasses remove and re-add
		// buttons to change this set.
		addComponent(toggleButton);
		addComponent(deleteButton);
		addComponent(shareButton);
		addComponent(doneButton);

		// Runs last because it touches buttons that must already exist.
		resetState();
	}

	@Override
	public void applyTitle(String title) {
		super.applyTitle(title);
		// The toggle loads its own images from the title; the other three each take a normal icon
		// and a light overlay, set only if the lookup returned one.
		toggleButton.loadDrawables(title);

		Resources res = host.getContext().getResources();
		Drawable drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_delete);
		if (drawable != null) {
			deleteButton.setIconDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_delete_light);
		if (drawable != null) {
			deleteButton.setIconOverlay(drawable);
		}

		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_share);
		if (drawable != null) {
			shareButton.setIconDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_share_light);
		if (drawable != null) {
			shareButton.setIconOverlay(drawable);
		}


		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_done);
		if (drawable != null) {
			doneButton.setIconDrawable(drawable);
		}
		drawable = res
				.getDrawable(R.drawable.appfunc_mediamanagement_button_done_light);
		if (drawable != null) {
			doneButton.setIconOverlay(drawable);
		}
	}

	@Override
	public void onClick(XComponent component) {
		if (actionCallback != null) {
			if (component == (toggleButton.getIconComponent())) {
				// Toggle state 0 calls selectAll and state 1 calls clearSelection; any other
				// state is ignored.
				if (toggleButton.getState() == 0) {
					actionCallback.selectAll();
				} else if (toggleButton.getState() == 1) {
					actionCallback.clearSelection();
				}
			} else if (component == deleteButton
					.getIconComponent()) {
				// The confirmation message is chosen by the callback's runtime type, and the first
				// match wins; a callback of none of these five types gets no call at all.
				if (actionCallback instanceof ImageFolderView) {
					actionCallback
							.confirmDelete(R.string.delete_gallery_message);
				} else if (actionCallback instanceof ImageGridView) {
					actionCallback.confirmDelete(R.string.delete_pic_message);
				} else if (actionCallback instanceof AudioAlbumPanel) {
					actionCallback.confirmDelete(R.string.delete_album_message);
				} else if (actionCallback instanceof VideoListView) {
					actionCallback.confirmDelete(R.string.delete_video_message);
				} else if (actionCallback instanceof MusicPanel) {
					actionCallback.confirmDelete(R.string.delete_song_message);
				}
			} else if (component == shareButton
					.getIconComponent()) {
				// Share goes straight to the callback with no confirmation step.
				actionCallback.shareSelected();
			} else if (component == doneButton
					.getIconComponent()) {
				// Done leaves select mode.
				actionCallback.setSelectionMode(false);
			}
		}
	}

	public void setActionCallback(MediaSelectionActions callback) {
		actionCallback = callback;
	}

	@Override
	public void onSelectionChanged(int selectCount, int itemCount) {
		// A partial selection leaves the toggle as it was, e.g. 3 of 5 selected after select-all
		// keeps state 1, so the next click clears. With 0 items and 0 selected the first branch
		// wins and the state is 0.
		if (selectCount == 0) {
			toggleButton.setState(0);
		} else if (selectCount == itemCount) {
			toggleButton.setState(1);
		}
		// 选中以后显示删除、分享
		if (selectCount == 0) {
			deleteButton.setTouchEnabled(false);
			shareButton.setTouchEnabled(false);
		} else {
			deleteButton.setTouchEnabled(true);
			shareButton.setTouchEnabled(true);
		}
	}

	public void resetState() {
		// Matches what onSelectionChanged sets for a selection count of 0.
		toggleButton.setState(0);
		deleteButton.setTouchEnabled(false);
		shareButton.setTouchEnabled(false);
	}
}
