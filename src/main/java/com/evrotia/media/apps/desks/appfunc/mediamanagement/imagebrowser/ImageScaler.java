package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the bitmap of an ImageBrowserScaleView fitted to the screen and lets the user zoom it
 * (pinch, double tap) and pan it while zoomed. Rotating replaces currentBitmap with a turned copy
 * of originalBitmap's picture.
 */
public class ImageScaler {
	/** Fitted to the screen. */
	static final int MODE_FIT = 0;
	/** Zoomed in by the user. */
	static final int MODE_ZOOMED = 1;
	/**
	 * From the fitted view, a double tap gives 2.5 times the fitted scale.
	 */
	private static final float DOUBLE_TAP_ZOOM = 2.5f;
	/**
	 * Zoom is capped at five times the fitted scale and floored at half of it; see zoomBy.
	 */
	private static final float MAX_ZOOM = 5f;

	/** The bitmap shown (currentBitmap once set). */
	Bitmap bitmap;
	/** The bitmap as it was loaded. */
	Bitmap originalBitmap;
	/** The loaded bitmap or its rotated copy. */
	Bitmap currentBitmap;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	int scaleMode = MODE_FIT;

	private ImageBrowserScaleView view;
	private Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ImageScaler(ImageBrowserScaleView view, Bitmap bitmap, BitmapFactory.Options options) {
		this.view = view;
		displayMetrics.setTo(view.getResources().getDisplayMetrics());
		view.setScaleType(ImageView.ScaleType.MATRIX);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				ImageScaler.this.view.performClick();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scaleMode == MODE_FIT) {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				} else {
					initialize();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleMode == MODE_FIT) {
					// While fitted, scrolls are left unhandled so the pager can swipe the pages.
					return false;
				}
				matrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						// Zoomed out below the fitted size: back to fitted
						if (scale <= fitScale) {
							initialize();
						}
					}
				});
		update(bitmap, options);
	}

	/**
	 * A new bitmap starts fitted and unrotated; the bitmap already shown keeps its rotation. The
	 * fit is worked out from the bitmap itself, so options may be null.
	 */
	public void update(Bitmap bitmap, BitmapFactory.Options options) {
		// The comparison is by identity, so only a different bitmap object resets the rotation.
		if (bitmap != currentBitmap) {
			originalBitmap = bitmap;
			currentBitmap = bitmap;
		}
		this.bitmap = bitmap;
		initialize();
	}

	/**
	 * Fits the bitmap to the view (the screen before the view is laid out), centred.
	 */
	public void initialize() {
		scale = 1f;
		fitScale = 1f;
		matrix.reset();
		if (bitmap != null) {
			// Before layout the view size is 0, so the screen size is used instead.
			int width = view.getWidth() > 0 ? view.getWidth() : displayMetrics.widthPixels;
			int height = view.getHeight() > 0 ? view.getHeight() : displayMetrics.heightPixels;
			// For example, a 2000x1000 bitmap in a 1080x1920 view gets min(0.54, 1.92) = 0.54, and
			// is moved down by (1920 - 540) / 2 = 690.
			fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			scale = fitScale;
			matrix.setScale(scale, scale);
			matrix.postTranslate((width - bitmap.getWidth() * scale) / 2,
					(height - bitmap.getHeight() * scale) / 2);
		}
		view.setImageMatrix(matrix);
		setScaleMode(MODE_FIT);
	}

	/**
	 * Ends any zoom: the bitmap is fitted again.
	 */
	public void stop() {
		initialize();
	}

	public boolean handleTouch(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// Single-finger gestures are skipped while a pinch runs, so a pinch does not also pan or
		// double-tap.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// True tells the pager the touch is taken, which happens while zoomed or pinching, so the
		// pages do not swipe then.
		return scaleMode != MODE_FIT || scaleDetector.isInProgress();
	}

	/**
	 * Turns the picture a quarter clockwise.
	 */
	void rotate() {
		if (currentBitmap == null) {
			return;
		}
		Matrix rotation = new Matrix();
		rotation.postRotate(90);
		// Each call turns the last rotated copy, so four calls bring back the loaded orientation.
		currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
				currentBitmap.getHeight(), rotation, true);
		bitmap = currentBitmap;
		view.setImageBitmap(bitmap);
		initialize();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// With fitScale 0.5, scale is kept between 0.25 and 2.5. A pinch factor of 1.2 at scale 1
		// gives 1.2.
		float newScale = Math.max(fitScale / 2, Math.min(scale * factor, fitScale * MAX_ZOOM));
		// The matrix already holds the old scale, so it is scaled by the ratio. The focus point
		// stays fixed on screen.
		matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
		scale = newScale;
		// A zoom below the fitted size still counts as FIT, so touches then go to the pager.
		setScaleMode(scale > fitScale ? MODE_ZOOMED : MODE_FIT);
		apply();
	}

	/**
	 * Keeps the bitmap on screen: centred along a side where it is smaller than the view, else
	 * with no gap at its edges.
	 */
	private void apply() {
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		int width = view.getWidth() > 0 ? view.getWidth() : displayMetrics.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : displayMetrics.heightPixels;
		matrix.postTranslate(offset(rect.left, rect.right, width), offset(rect.top, rect.bottom, height));
		view.setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// A 540-wide image at left 100 in a 1080 view gets (1080 - 540) / 2 - 100 = 170, which
			// puts its left edge at 270.
			return (size - (end - start)) / 2 - start;
		}
		// When the image is wider than the view, a gap on the left is closed first, and otherwise
		// a gap on the right.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void setScaleMode(int mode) {
		scaleMode = mode;
		view.scaled = mode != MODE_FIT;
	}
}
