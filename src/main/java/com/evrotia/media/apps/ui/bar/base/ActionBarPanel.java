package com.evrotia.media.apps.ui.bar.base;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.media.util.graphics.BitmapDrawer;
import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.media.apps.appicon.SlidingPanel;
import com.evrotia.media.apps.core.ui.bar.SelectionCountListener;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

/**
 * Base of the media action bars. A bar runs along the bottom in portrait and along the side in
 * landscape. barStyle 0 puts section 0 at the start and section 1 at the end, 1 spreads the
 * buttons from start to end, 2 gives every button an equal cell.
 */
public class ActionBarPanel extends SlidingPanel implements SelectionCountListener {
	protected IMediaUIManager host = MediaManagementAdmin.sMediaUIManager;
	protected DisplayHelper utils = DisplayHelper.getCurrent();

	private int barStyle;
	private boolean editStyle;
	private ArrayList<XComponent> endSection = new ArrayList<XComponent>();
	private Drawable backgroundV;
	private Drawable backgroundH;
	private Paint editPaint;

	public ActionBarPanel(Context context, int id, int left, int top, int width, int height,
			int barStyle, int direction) {
		super(context, id, left, top, width, height, direction);
		this.barStyle = barStyle;
	}

	/**
	 * Adds the component to section 0 (start) or 1 (end).
	 */
	public void addToSection(XComponent component, int section) {
		// Removing first stops a component re-added to section 1 from being listed twice, and
		// re-adding it to section 0 takes it out of the end section.
		endSection.remove(component);
		if (section == 1) {
			endSection.add(component);
		}
		addComponent(component);
	}

	/**
	 * An edit bar is shown over another bar, so without a host background it fills itself with
	 * the default colour.
	 */
	public void setEditStyle(boolean edit) {
		editStyle = edit;
		// The paint is made once and kept after edit style is turned off, so turning it on again
		// reuses it.
		if (edit && editPaint == null) {
			editPaint = new Paint();
			editPaint.setColor(host.getContext().getResources()
					.getColor(R.color.appfunc_mediamanagement_edit_bar_bg));
		}
	}

	/**
	 * Reloads the theme drawables; subclasses load their icons. The argument is a theme package,
	 * unused here.
	 */
	public void applyTitle(String title) {
		backgroundV = host.getActionBarBgV();
		backgroundH = host.getActionBarBgH();
	}

	@Override
	public void setLabel(String label) {
		applyTitle(label);
	}

	@Override
	public void onSelectionChanged(int selected, int total) {
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		setPosition(l, t, r, b);
		final boolean portrait = utils.isPortrait();
		final int length = portrait ? mWidth : mHeight;
		final int count = getChildCount();
		// With no children there is nothing to place, and style 2 would divide by zero.
		if (count == 0) {
			return;
		}
		// A child's width is its length along the bar; across, it takes the bar's thickness.
		if (barStyle == 0) {
			int start = 0;
			for (int i = 0; i < count; i++) {
				XComponent child = getChildAt(i);
				if (!endSection.contains(child)) {
					int size = child.getWidth();
					place(child, start, size, portrait);
					start += size;
				}
			}
			// End-section children are packed backwards from the bar's end, so the last one added
			// sits flush with the end. Entries that are no longer children are skipped.
			int end = length;
			for (int i = endSection.size() - 1; i >= 0; i--) {
				XComponent child = endSection.get(i);
				if (indexOfComponent(child) >= 0) {
					int size = child.getWidth();
					end -= size;
					place(child, end, size, portrait);
				}
			}
		} else if (barStyle == 1) {
			for (int i = 0; i < count; i++) {
				XComponent child = getChildAt(i);
				int size = child.getWidth();
				// The first child sits at 0 and the last ends flush with the bar. For example,
				// length 300, size 60 and count 3 give 0, 120, 240. A single child is centred.
				int pos = count == 1 ? (length - size) / 2 : i * (length - size) / (count - 1);
				place(child, pos, size, portrait);
			}
		} else {
			// Integer division leaves the spare pixels empty at the end. For example, 100 / 3
			// gives cells of 33 and one unused pixel.
			int cell = length / count;
			for (int i = 0; i < count; i++) {
				place(getChildAt(i), i * cell, cell, portrait);
			}
		}
	}

	private void place(XComponent child, int pos, int size, boolean portrait) {
		if (portrait) {
			child.layout(pos, 0, pos + size, mHeight);
		} else {
			child.layout(0, pos, mWidth, pos + size);
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		Drawable background = utils.isPortrait() ? backgroundV : backgroundH;
		if (background != null) {
			BitmapDrawer.drawDrawable(canvas, background, host.getActionBarBgDrawingWay(), 0, 0,
					mWidth, mHeight, null);
		} else if (editStyle) {
			canvas.drawRect(0, 0, mWidth, mHeight, editPaint);
		}
		super.drawCurrentFrame(canvas);
	}
}
