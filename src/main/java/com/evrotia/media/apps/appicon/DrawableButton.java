/*
 * A touchable button component that draws a background image, an optional square icon and an
 * optional line of text, and reports taps to a ComponentClickListener. The layout step sizes the
 * background to the padded area, places the icon at its left edge and works out where the text
 * goes. The drawing step then paints these in that order, so the text ends up on top. The touch
 * handler switches between the pressed and normal images and fires the listener on release. Both
 * setActive and applyAlpha fade the whole button by changing the alpha of the two paints used for
 * drawing.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.go.media.util.graphics.BitmapDrawer;
import com.evrotia.core.mars.XComponent;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.AlphaAdjustable;

public class DrawableButton extends XComponent implements AlphaAdjustable {

	protected Activity activity = null;
	protected Drawable pressedDrawable = null;
	protected Drawable normalDrawable = null;
	private Drawable iconDrawable = null;
	/**
	 * Padded area inside the button, in the button's own coordinates, recomputed on each layout.
	 */
	private Rect contentBounds = new Rect();
	/**
	 * Square icon area at the left of contentBounds; its side equals the content height.
	 */
	private Rect iconBounds = new Rect();
	private boolean pendingRefresh = false;
	private ComponentClickListener clickListener = null;
	private DisplayHelper appFuncHelper = null;
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private String text = "";
	private Paint textPaint = null;
	private Paint drawPaint = null;
	private int textSize = 12;
	private int textColor = Color.WHITE;
	private float textX = 0;
	private float textY = 0;
	private int gap = 0;
	private int spareOffset = 0;
	private int textBottomOffset = 0;// the distance between the text and button
										// bottom
	private boolean centerText = false;
	/**
	 * When false, touches are not consumed and the button is drawn faded.
	 */
	private boolean active = true;

	/**
	 * The default text size of 12 is scaled by screen density once here, so later code treats
	 * textSize as pixels.
	 */
	public DrawableButton(Activity activity, int tickCount, int x, int y,
			int width, int height) {
		super(tickCount, x, y, width, height);
		this.activity = activity;
		appFuncHelper = DisplayHelper.getCurrent();
		textSize = appFuncHelper.scaleDensity(textSize);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		drawPaint = new Paint();
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		// Both sides are inset by the same padding, so paddingLeft serves as the right inset and
		// paddingTop as the bottom inset; e.g. width 100 and paddingLeft 10 give a content area
		// from 10 to 90.
		contentBounds.set(paddingLeft, paddingTop, mWidth - paddingLeft, mHeight
				- paddingTop);

		if (normalDrawable != null) {
			normalDrawable.setBounds(contentBounds);
		}
		if (pressedDrawable != null) {
			pressedDrawable.setBounds(contentBounds);
		}

		if (iconDrawable != null) {
			// The icon is a square as tall as the content area; e.g. height 40 and paddingTop 5
			// give content from 5 to 35, so the icon is 30 by 30 at (paddingLeft, 5).
			int iconWidth = contentBounds.bottom - contentBounds.top;
			iconBounds.set(contentBounds.left, contentBounds.top, contentBounds.left
					+ iconWidth, iconWidth + contentBounds.top);
			iconDrawable.setBounds(iconBounds);
		}

		if (text != null && !"".equals(text)) {
			// Text taller than the button is shrunk to the button's height; the height is already
			// in pixels, so it is not passed through setTextSize, which scales by density.
			if (textSize > mHeight) {
				textSize = mHeight;
				textPaint.setTextSize(textSize);
			}
			// The baseline offset must be computed first, because computeTextPosition reads
			// textBottomOffset.
			computeTextBaseline();
			computeTextPosition();
		}

		// Clears any pressed state left over when the layout changes, so the button redraws in its
		// normal image.
		if (mIsPressed) {
			mIsPressed = false;
		}
	}

	@Override
	protected void drawCurrentFrame(Canvas canvas) {

		// Each state prefers its own image and falls back to the other, so a button with only one
		// drawable still shows it in both states.
		if (mIsPressed) {
			if (pressedDrawable != null) {
				// All images go through drawPaint, so the alpha set by setActive or applyAlpha
				// also fades them.
				BitmapDrawer.drawDrawable(canvas, pressedDrawable, 2, paddingLeft,
						paddingTop, mWidth - paddingLeft, mHeight - paddingTop, drawPaint);
			} else if (normalDrawable != null) {
				BitmapDrawer.drawDrawable(canvas, normalDrawable, 2, paddingLeft,
						paddingTop, mWidth - paddingLeft, mHeight - paddingTop, drawPaint);
			}
		} else {
			if (normalDrawable != null) {
				BitmapDrawer.drawDrawable(canvas, normalDrawable, 2, paddingLeft,
						paddingTop, mWidth - paddingLeft, mHeight - paddingTop, drawPaint);
			} else if (pressedDrawable != null) {
				BitmapDrawer.drawDrawable(canvas, pressedDrawable, 2, paddingLeft,
						paddingTop, mWidth - paddingLeft, mHeight - paddingTop, drawPaint);
			}
		}

		if (iconDrawable != null) {
			// Uses the bounds fixed in layout, so the icon stays at its last laid-out position.
			Rect bounds = iconDrawable.getBounds();
			BitmapDrawer.drawDrawable(canvas, iconDrawable, 2, bounds.left, bounds.top,
					bounds.right, bounds.bottom, drawPaint);
		}

		if (text != null && !"".equals(text)) {
			canvas.drawText(text, textX, textY, textPaint);
		}
	}

	@Override
	protected boolean animate() {
		// Asks for one redraw when pendingRefresh is set, and clears the flag so the request is
		// answered only once.
		boolean result = false;

		if (pendingRefresh) {
			pendingRefresh = false;
			result = true;
		}

		return result;
	}

	public void setPressedDrawable(Drawable pressedDrawable) {
		this.pressedDrawable = pressedDrawable;
	}

	public void setNormalDrawable(Drawable normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	public void setClickListener(ComponentClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean result = true;
		// Returning false leaves the event unconsumed while the button is inactive; in every other
		// case the event is consumed.
		if (!active) {
			return false;
		}
		int x;
		int y;

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN :
				mIsPressed = true;
				break;

			case MotionEvent.ACTION_MOVE :
				// Moving keeps the pressed look even if the finger leaves the button; only the
				// release position decides whether it counts as a click.
				break;

			case MotionEvent.ACTION_UP :
				mIsPressed = false;

				x = (int) event.getX();
				y = (int) event.getY();

				// A tap counts as a click only if it ends inside the button, so dragging off
				// before lifting cancels it.
				if (XYInRange(x, y)) {
					if (clickListener != null) {
						clickListener.onClick(this);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL :
				// A cancelled gesture clears the pressed state without firing a click.
				mIsPressed = false;
				break;

			default :
				break;
		}

		return result;
	}

	private void computeTextBaseline() {
		// Offset from the bottom so the text sits vertically centred; e.g. height 40 and text size
		// 20 give 10. Both are pixels already, so the offset is not scaled by density.
		textBottomOffset = (mHeight - textSize) / 2;
	}

	/**
	 * Scales by density, unlike the pixel-height cap applied in layout; the next layout may still
	 * shrink it to the button height.
	 */
	public void setTextSize(int textSize) {
		this.textSize = appFuncHelper.scaleDensity(textSize);
		textPaint.setTextSize(this.textSize);
	}

	private void computeTextPosition() {
		// When centered, x = (width - textWidth) / 2; e.g. width 100 and text 40 wide give 30.
		if (centerText) {
			float textWidth = textPaint.measureText(text);
			textX = (mWidth - textWidth) / 2;
		} else {
			if (iconDrawable != null) {
				// With an icon, the text starts right after it; without one, it starts after the
				// padding, the nine-patch's own left padding and half the gap.
				textX = iconBounds.right;
			} else {
				textX = paddingLeft + getIconPaddingLeft() + gap / 2;
			}
		}

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// The baseline sits textBottomOffset above the bottom, raised by half the font's descent;
		// e.g. height 40 and offset 10 put it at 30 minus half of fontMetrics.bottom.
		textY = mHeight - textBottomOffset - fontMetrics.bottom / 2;
	}

	private int getIconPaddingLeft() {
		int iconPaddingLeft = 0;
		// Only a nine-patch reports content padding here; any other drawable gives 0.
		if (normalDrawable != null && normalDrawable instanceof NinePatchDrawable) {
			Rect rect = new Rect();
			normalDrawable.getPadding(rect);
			iconPaddingLeft = rect.left;
		}
		return iconPaddingLeft;
	}
	@Override
	public void close() {
		super.close();
		// Clears the pressed state when closing, so a reused button does not start out drawn as
		// pressed.
		if(mIsPressed)
		{
			mIsPressed = false;
		}

	}
	
	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			// Both branches call invalidate, so the new alpha shows at once.
			if (active) {
				textPaint.setAlpha(255);
				drawPaint.setAlpha(255);
				invalidate();
			} else {
				textPaint.setAlpha(150);
				drawPaint.setAlpha(150);
				invalidate();
			}
		}
	}

	@Override
	public void applyAlpha(int alpha) {
		// Only the paints change, with no invalidate, so the new alpha shows on the next draw.
		drawPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

}
