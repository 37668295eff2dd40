package com.go.media.util.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Draws drawables and bitmaps into a rectangle.
 */
public class BitmapDrawer {

	/**
	 * Draws the drawable into (l, t, r, b). Mode 1 stretches it to fill the rectangle, mode 2
	 * scales it to fit inside, keeping its aspect ratio, centred (a nine-patch still stretches).
	 * The paint's alpha, if there is a paint, is applied on top of the drawable's own.
	 */
	public static void drawDrawable(Canvas canvas, Drawable drawable, int mode, int l, int t, int r, int b,
			Paint paint) {
		int width = r - l;
		int height = b - t;
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size reports -1, so it cannot be fitted and is stretched
		// as in mode 1.
		if (mode == 2 && !(drawable instanceof NinePatchDrawable) && iw > 0 && ih > 0) {
			float scale = Math.min((float) width / iw, (float) height / ih);
			int w = Math.round(iw * scale);
			int h = Math.round(ih * scale);
			// A 100x50 drawable in a 200x200 box scales by 2 to 200x100 and sits 50 below t.
			l += (width - w) / 2;
			t += (height - h) / 2;
			r = l + w;
			b = t + h;
		}
		// Bounds and alpha are put back afterwards, so the caller sees the drawable unchanged.
		Rect bounds = drawable.copyBounds();
		int alpha = drawable.getAlpha();
		drawable.setBounds(l, t, r, b);
		if (paint != null) {
			// Drawable alpha 200 under paint alpha 128 draws at 100.
			drawable.setAlpha(alpha * paint.getAlpha() / 255);
		}
		drawable.draw(canvas);
		if (paint != null) {
			drawable.setAlpha(alpha);
		}
		drawable.setBounds(bounds);
	}

	/**
	 * Draws the whole bitmap scaled into (l, t, r, b).
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, int l, int t, int r, int b, Paint paint) {
		canvas.drawBitmap(bitmap, null, new Rect(l, t, r, b), paint);
	}
}
