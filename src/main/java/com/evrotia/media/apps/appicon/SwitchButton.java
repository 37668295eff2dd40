/*
 * A DrawableButton whose images and click action both follow the current media mode from
 * MediaManagementPanel.getMode(). Before every draw, it picks the normal and pressed images for
 * that mode. It tries the images supplied by the media UI manager first and falls back to bundled
 * resources when those are null. A tap opens the switch menu that matches the same mode, and modes
 * other than 1, 2, 7 and 3 do nothing.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.ISwitchMenuControler;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.MediaManagementPanel;

public class SwitchButton extends DrawableButton implements
		ComponentClickListener {

	public SwitchButton(Activity activity, int tickCount, int x, int y, int width,
			int height) {
		super(activity, tickCount, x, y, width, height);
		setClickListener(this);
	
	}

	/**
	 * Picks the normal and pressed drawables for the current media mode.
	 */
	public void updateDrawables() {
		Drawable normalDrawable = null;
		Drawable pressedDrawable = null;
		// Resources come from the media UI manager's context, so the bundled fallback images are
		// loaded from that package.
		Context mediaContext = MediaManagementAdmin.sMediaUIManager.getContext();
		Resources resources = mediaContext.getResources();
		
		// Mode 1 takes the gallery images, modes 2 and 7 the music images, and mode 3 the video
		// images; any other mode leaves the current drawables as they are.
		switch (MediaManagementPanel.getMode()) {
			case 1:
				normalDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonImageIcon();
				// The UI manager's image takes precedence, and the bundled one is used only when
				// it returns null; the pressed image is chosen the same way.
				if (normalDrawable == null) {
					normalDrawable = resources
							.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_gallery);
				}
				pressedDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonImageIconPressed();
				if (pressedDrawable == null) {
					pressedDrawable = resources
							.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_gallery_light);
				}
				setNormalDrawable(normalDrawable);
				setPressedDrawable(pressedDrawable);
				break;
			case 2:
			case 7:
				normalDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonMusicIcon();
				if (normalDrawable == null) {
					normalDrawable = resources
							.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_music);
				}
				pressedDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonMusicIconPressed();
				if (pressedDrawable == null) {
					pressedDrawable = resources
							.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_music_light);
				}
				setNormalDrawable(normalDrawable);
				setPressedDrawable(pressedDrawable);
				break;
			case 3:
				normalDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonVideoIcon();
				if (normalDrawable == null) {
					normalDrawable = resources
							.getDrawable(
									R.drawable.appfunc_mediamanagement_switch_button_video);
				}
				pressedDrawable = MediaManagementAdmin.sMediaUIManager
						.getSwitchButtonVideoIconPressed();
				if (pressedDrawable == null) {
					pressedDrawable = resources
							.getDrawable(R.drawable.appfunc_mediamanagement_switch_button_video_light);
				}
				setNormalDrawable(normalDrawable);
				setPressedDrawable(pressedDrawable);
				break;
			default:
				break;
		}
	}

	
	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		// The drawables are picked again before each frame, so a change of mode shows on the next
		// redraw; the layout step is not run again, so they are drawn through the BitmapDrawer
		// call using padding and size rather than their own bounds.
		updateDrawables();
		super.drawCurrentFrame(canvas);
	}

	@Override
	public void onClick(XComponent component) {
		popupSwitchMenu();
	}

	public void popupSwitchMenu() {
		// Uses the same mode-to-menu mapping as updateDrawables, so the menu that opens matches
		// the icon on screen.
		ISwitchMenuControler switchMenuControler = MediaManagementAdmin.sMediaManager
				.getSwitchMenuControler();
		switch (MediaManagementPanel.getMode()) {
			case 1:
				// Each popup is called with null as its argument.
				switchMenuControler.popupImageMenu(null);
				break;
			case 2:
			case 7:
				switchMenuControler.popupMusicMenu(null);
				break;
			case 3:
				switchMenuControler.popupVideoMenu(null);
				break;
			default:
				break;
		}
	}
}
