package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evrotia.core.mars.XPanel;
import com.evrotia.media.apps.appicon.AlignedTextComponent;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;

/**
 * Title strip above the music list: the album or playlist cover on the left, its name, and a
 * summary. Layout mode 1 (album) puts the summary, the artist, below the name; layout mode 2
 * (playlist) puts the summary, the song count, at the right end of the strip.
 */
public class MusicTitleBar extends XPanel {
	private AlignedTextComponent titleLabel = null;
	private AlignedTextComponent summaryLabel = null;
	private Drawable icon = null;
	private Rect iconBounds = new Rect();
	private int layoutMode = 1;
	private int padding = 8;
	private DisplayHelper helper = null;

	public MusicTitleBar(Activity activity, int id, int x, int y, int width, int height) {
		super(id, x, y, width, height);
		setLayout(null);
		helper = DisplayHelper.getCurrent();
		// The padding is scaled for density once, here; layout uses the scaled value.
		padding = helper.scaleDensity(padding);
		titleLabel = new AlignedTextComponent(id, 0, 0, 0, 0, activity);
		titleLabel.setTextSize(helper.scaleDensity(30));
		titleLabel.setEllipsize(true);
		summaryLabel = new AlignedTextComponent(id, 0, 0, 0, 0, activity);
		summaryLabel.setTextSize(helper.scaleDensity(24));
		summaryLabel.setEllipsize(true);
		addComponent(titleLabel);
		addComponent(summaryLabel);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		if (icon != null) {
			// Before the first layout the bounds are empty; layout sets them again for the icon.
			icon.setBounds(iconBounds);
		}
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		// The shown text is cut to the label width in layout.
		titleLabel.requestLayout();
	}

	public void setSummary(String summary) {
		summaryLabel.setText(summary);
		summaryLabel.requestLayout();
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
		// An album may have no songs to name an artist, so the old summary is dropped.
		summaryLabel.setText(null);
		requestLayout();
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		setPosition(left, top, right, bottom);
		// The cover is a square filling the height inside the padding.
		int size = mHeight - padding * 2;
		if (size < 0) {
			size = 0;
		}
		// With a height of 80 and padding of 8, the cover is the 64-pixel square from (8, 8) to
		// (72, 72) and the text starts at 88.
		iconBounds.set(padding, padding, padding + size, padding + size);
		if (icon != null) {
			icon.setBounds(iconBounds);
		}
		int textLeft = iconBounds.right + padding * 2;
		if (layoutMode == 2) {
			// The count takes a square at the right end; the name is centred on the whole height.
			int countLeft = mWidth - mHeight;
			// With a width of 480 and a height of 80, the count spans 400 to 464 and the name ends
			// at 400.
			titleLabel.setAlignment(5);
			titleLabel.layout(textLeft, 0, countLeft, mHeight);
			summaryLabel.setAlignment(8);
			summaryLabel.layout(countLeft, 0, mWidth - padding * 2, mHeight);
		} else {
			// Every mode other than 2 gets the album layout: name in the top half, summary in the
			// bottom half.
			titleLabel.setAlignment(5);
			titleLabel.layout(textLeft, 0, mWidth - padding, mHeight / 2);
			summaryLabel.setAlignment(5);
			summaryLabel.layout(textLeft, mHeight / 2, mWidth - padding, mHeight);
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		if (icon != null) {
			icon.draw(canvas);
		}
		// The cover is drawn before the children, so the labels lie above it.
		super.drawCurrentFrame(canvas);
	}
}
