/*
 * Draws a centred label of one or two lines, each cut to the component width with Paint.breakText.
 * The broken lines are cached. A change of text, size, line mode or typeface marks them stale and
 * requests a redraw, and a width change is caught by comparing against the width they were built
 * for. Drawing and isTextOverflow rebuild them on demand.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;

/**
 * Icon label: the text centred on one line, or on two lines, cut at the width.
 */
public class FolderIconComponent extends XComponent {
	/**
	 * Shadow colour at full text alpha; setTextAlpha scales its alpha, e.g. 128 gives 204*128/255
	 * = 102.
	 */
	private static final int SHADOW_COLOR = 0xcc000000;

	private Paint paint;
	private String text;
	private int textSize;
	private boolean twoLine;
	private int textColor = Color.WHITE;
	private int textAlpha = 255;

	/**
	 * Lines as drawn, and whether the text did not fit in them; rebuilt when stale.
	 */
	private String[] lines = new String[2];
	private int lineCount;
	private boolean overflow;
	private boolean linesValid;
	private int linesWidth;

	public FolderIconComponent(Activity activity, int tick, int x, int y, int w, int h, int textSize,
			String text, boolean twoLine) {
		super(tick, x, y, w, h);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(2.0f, 0.0f, 2.0f, SHADOW_COLOR);
		this.text = text;
		this.twoLine = twoLine;
		setLabelTextSize(textSize);
	}

	@Override
	protected void onShow() {
		super.onShow();
		IMediaUIManager uiManager = MediaManagementAdmin.sMediaUIManager;
		Typeface typeface = Typeface.create(uiManager.getFontTypeface(), uiManager.getFontStyle());
		// Typefaces are compared by reference, so a differing object from Typeface.create marks
		// the lines stale.
		if (paint.getTypeface() != typeface) {
			paint.setTypeface(typeface);
			textChanged();
		}
	}

	public void setLabelText(String text) {
		this.text = text;
		textChanged();
	}

	public void setLabelTextSize(int size) {
		textSize = size;
		paint.setTextSize(size);
		textChanged();
	}

	public void setTwoLineText(boolean twoLine) {
		this.twoLine = twoLine;
		textChanged();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setTextAlpha(int alpha) {
		textAlpha = alpha;
		// the shadow fades with the text
		paint.setShadowLayer(2.0f, 0.0f, 2.0f, Color.argb(Color.alpha(SHADOW_COLOR) * alpha / 255, 0, 0, 0));
		invalidate();
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	/**
	 * True when the text does not fit in the label's one or two lines.
	 */
	public boolean isTextOverflow() {
		breakLines();
		return overflow;
	}

	private void textChanged() {
		linesValid = false;
		invalidate();
	}

	private void breakLines() {
		if (linesValid && linesWidth == mWidth) {
			return;
		}
		// A null text breaks as one empty line with no overflow.
		String rest = text == null ? "" : text;
		lineCount = 0;
		do {
			int count = paint.breakText(rest, true, mWidth, null);
			lines[lineCount++] = rest.substring(0, count);
			rest = rest.substring(count);
		} while (twoLine && lineCount < 2 && rest.length() > 0);
		overflow = rest.length() > 0;
		linesValid = true;
		linesWidth = mWidth;
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {
		breakLines();
		paint.setColor(textColor);
		// setColor comes first, since it replaces the alpha; then e.g. opaque white with textAlpha
		// 128 draws at 255*128/255 = 128.
		paint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
		float x = mWidth / 2.0f;
		// The first line's top sits at y 0; each next line is textSize lower, not the font's own
		// line spacing.
		float baseline = -paint.getFontMetrics().ascent;
		for (int i = 0; i < lineCount; i++) {
			canvas.drawText(lines[i], x, baseline + i * textSize, paint);
		}
	}

	@Override
	protected boolean animate() {
		return false;
	}
}
