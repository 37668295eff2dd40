/*
 * Wraps an Android Bitmap with a Paint and a Matrix so it can be drawn scaled, rotated, flipped
 * and anchored, with alpha and a color filter. Most constructors get or make the bitmap, then call
 * reset, which takes the size from it and clears every transform. Transform setters only store
 * values and set mIsTransformed; transform rebuilds mMatrix from them on the next draw, getMatrix
 * or getDrawingCache. getDrawingCache bakes the transform into a new bitmap.
 */
package com.evrotia.core.mars;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MImage {
	/**
	 * Anchor flags for setAnchor, combined with |; if several on one axis are set, LEFT wins over
	 * HCENTER over RIGHT, and TOP over VCENTER over BOTTOM.
	 */
	public static final int BOTTOM = 0x00000020;
	/**
	 * setRenderQuality levels: FILTER_BEST enables bitmap filtering and anti-aliasing, FILTER_EDGE
	 * only anti-aliasing, FILTER_NONE neither.
	 */
	public static final int FILTER_BEST = 3;
	public static final int FILTER_EDGE = 2;
	public static final int FILTER_NONE = 1;
	public static final int HCENTER = 0x00000002;
	public static final int LEFT = 0x00000001;
	static final int NULL_BITMAP = 1;
	public static final int RIGHT = 0x00000004;
	public static final int TOP = 0x00000008;
	public static final int VCENTER = 0x00000010;

	/**
	 * Point in unscaled bitmap pixels that lands on the draw position and about which rotation
	 * happens.
	 */
	float mAnchorX;

	float mAnchorY;

	/**
	 * Snapshot made by saveAttributes; null until that is first called.
	 */
	MImage mAttributes;

	Bitmap mBitmap;

	float mDegree;

	boolean mFlipAlongX;

	boolean mFlipAlongY;

	int mHeight;

	/**
	 * Set by transform setters; transform rebuilds mMatrix only while this is true, then clears
	 * it.
	 */
	boolean mIsTransformed;

	Matrix mMatrix;

	Paint mPaint;



	/**
	 * Target drawn size in pixels rather than a factor; transform divides it by mWidth and
	 * mHeight.
	 */
	float mScaleHeight;

	float mScaleWidth;

	int mWidth;

	// Creates an image without a bitmap, used to hold saved attributes
	MImage(int defaultBitmap) {
		mPaint = new Paint();
		mMatrix = new Matrix();
	}



	/**
	 * Fills a new ARGB bitmap with color at an alpha given in percent; a non-positive size or an
	 * alpha outside 0 to 100 throws, and alpha 0 skips the fill.
	 */
	public MImage(int width, int height, int color, int alpha) throws IllegalArgumentException,
			NullPointerException {
		this(0);
		if (width <= 0 || height <= 0 || alpha < 0 || alpha > 100) {
			throw new IllegalArgumentException();
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (mBitmap == null) {
			throw new NullPointerException("cannot create bitmap");
		}
		if (alpha != 0) {
			// The percent becomes the color's top byte: alpha 50 gives 50 * 255 / 100 = 127, so
			// 0xFF0000 becomes 0x7FFF0000.
			color = (alpha * 255 / 100 << 24) | (0x00FFFFFF & color);
			mBitmap.eraseColor(color);
		}
		reset();
	}

	public MImage(Resources res, int imageID) throws IllegalArgumentException {
		this(0);
		mBitmap = BitmapFactory.decodeResource(res, imageID);
		if (mBitmap == null) {
			throw new IllegalArgumentException("cannot decode file by id " + imageID);
		}
		reset();
	}

	public MImage(Bitmap bitmap) throws IllegalArgumentException {
		this(0);
		if (bitmap == null) {
			throw new IllegalArgumentException();
		}
		mBitmap = bitmap;
		reset();
	}

	public MImage(Bitmap bitmap, boolean isClone) throws IllegalArgumentException {
		this(0);
		if (bitmap == null) {
			throw new IllegalArgumentException();
		}
	}

	public MImage(BitmapDrawable bitmapDrawable) throws IllegalArgumentException {
		this(0);
		if (bitmapDrawable == null) {
			throw new IllegalArgumentException();
		}
		mBitmap = bitmapDrawable.getBitmap();
		reset();
	}


	/**
	 * Renders what the drawable paints inside the box into a new bitmap sized from it: left 10,
	 * top 20, right 110, bottom 70 give 100 x 50, with the box's top-left corner at (0, 0).
	 */
	public MImage(Drawable drawable, int left, int top, int right, int bottom)
			throws IllegalArgumentException, NullPointerException {
		this(0);
		if (drawable == null) {
			throw new IllegalArgumentException();
		}
		int width = right - left;
		int height = bottom - top;
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (mBitmap == null) {
			throw new NullPointerException("cannot create bitmap");
		}
		Canvas canvas = getCanvas();
		canvas.translate(-left, -top);
		drawable.draw(canvas);
		reset();
	}

	/**
	 * Shares the other image's Bitmap object instead of copying pixels, and copies its size,
	 * transform and paint; drawing on either image's canvas shows in both.
	 */
	public MImage(MImage image) throws IllegalArgumentException {
		this(0);
		if (image == null) {
			throw new IllegalArgumentException();
		}
		mBitmap = image.mBitmap;
		copyAttributes(image);
	}

	public MImage(MImage image, boolean isClone) throws IllegalArgumentException {
		this(0);
		if (image == null) {
			throw new IllegalArgumentException();
		}
	}

	public MImage(InputStream is) throws IllegalArgumentException {
		this(0);
		mBitmap = BitmapFactory.decodeStream(is);
		if (mBitmap == null) {
			throw new IllegalArgumentException("cannot decode file from inputstream");
		}
		reset();
	}
	
	public MImage(String pathName) throws IllegalArgumentException {
		this(0);
		mBitmap = BitmapFactory.decodeFile(pathName);
		if (mBitmap == null) {
			throw new IllegalArgumentException("cannot decode file " + pathName);
		}
		reset();
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public float getScaleWidth() {
		return mScaleWidth;
	}

	public float getScaleHeight() {
		return mScaleHeight;
	}

	public float getRotation() {
		return mDegree;
	}

	public boolean getFlipAlongX() {
		return mFlipAlongX;
	}

	public boolean getFlipAlongY() {
		return mFlipAlongY;
	}

	public int getAlpha() {
		return mPaint.getAlpha();
	}

	public float getAnchorX() {
		return mAnchorX;
	}

	public float getAnchorY() {
		return mAnchorY;
	}

	/**
	 * Null clears the bitmap but keeps size and transform, so draws do nothing; any other bitmap
	 * resets everything to its size.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			mBitmap = null;
		} else {
			mBitmap = bitmap;
			reset();
		}
	}

	public void setDrawable(BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable == null) {
			mBitmap = null;
		} else {
			mBitmap = bitmapDrawable.getBitmap();
			if (mBitmap != null) {
				reset();
			}
		}
	}

	/**
	 * Takes 0 to 255, unlike the percent alpha of the fill constructor; 300 is clamped to 255.
	 */
	public void setAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		mPaint.setAlpha(alpha);
	}

	public void setRotation(float degree) {
		if (degree != mDegree) {
			mIsTransformed = true;
			mDegree = degree;
		}
	}

	public void setFlip(boolean flipAlongX, boolean flipAlongY) {
		if (flipAlongX != mFlipAlongX || flipAlongY != mFlipAlongY) {
			mIsTransformed = true;
			mFlipAlongX = flipAlongX;
			mFlipAlongY = flipAlongY;
		}
	}

	/**
	 * Takes target sizes in pixels, not factors; negatives are made positive, so mirroring comes
	 * only from setFlip, and only a real change marks the matrix stale.
	 */
	public void setScale(float scaleX, float scaleY) {
		if (scaleX < 0) {
			scaleX = -scaleX;
		}
		if (scaleY < 0) {
			scaleY = -scaleY;
		}
		if (scaleY != mScaleHeight || scaleX != mScaleWidth) {
			mIsTransformed = true;
			mScaleWidth = scaleX;
			mScaleHeight = scaleY;
		}
	}

	/**
	 * Turns a factor into target sizes: 0.5 on a 200 x 100 image gives 100 x 50. Always marks the
	 * matrix stale.
	 */
	public void setScale(float scale) {
		if (scale < 0) {
			scale = -scale; 
		}
		mIsTransformed = true;
		mScaleWidth = mWidth * scale;
		mScaleHeight = mHeight * scale;
	}


	/**
	 * An axis with none of its flags set keeps its old anchor; HCENTER | BOTTOM on a 200 x 100
	 * image gives (100, 100).
	 */
	public void setAnchor(int anchor) {
		mIsTransformed = true;
		if ((anchor & LEFT) != 0) {
			mAnchorX = 0;
		} else if ((anchor & HCENTER) != 0) {
			mAnchorX = mWidth * 0.5f;
		} else if ((anchor & RIGHT) != 0) {
			mAnchorX = mWidth;
		}
		if ((anchor & TOP) != 0) {
			mAnchorY = 0;
		} else if ((anchor & VCENTER) != 0) {
			mAnchorY = mHeight * 0.5f;
		} else if ((anchor & BOTTOM) != 0) {
			mAnchorY = mHeight;
		}
	}

	public void setAnchor(float x, float y) {
		if (x != mAnchorX || y != mAnchorY) {
			mIsTransformed = true;
			mAnchorX = x;
			mAnchorY = y;
		}
	}

	public void setRenderQuality(int quality) {
		mPaint.setFilterBitmap(quality >= FILTER_BEST);
		mPaint.setAntiAlias(quality >= FILTER_EDGE);
	}

	/**
	 * Moves the canvas so the anchor lands at (x, y), draws, then moves it back, leaving the
	 * caller's canvas translation unchanged.
	 */
	public void draw(Canvas canvas, float x, float y) {
		transform();
		canvas.translate(x, y);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			if (mMatrix != null) {
				canvas.drawBitmap(mBitmap, mMatrix, mPaint);
			}
		}
		canvas.translate(-x, -y);
	}

	/**
	 * Uses the given matrix in place of mMatrix, so this image's scale, rotation, flips and anchor
	 * are ignored; only the paint applies.
	 */
	public void draw(Canvas canvas, Matrix matrix) {
		if ((mBitmap != null)  && !mBitmap.isRecycled()) {
			if (mMatrix != null) {
				canvas.drawBitmap(mBitmap, matrix, mPaint);
			}
		}
	}

	/**
	 * With no bitmap nothing changes. The identity matrix left here equals what transform would
	 * build from the cleared values, so mIsTransformed can be false.
	 */
	public void reset() {
		if (mBitmap != null) {
			mWidth = mBitmap.getWidth();
			mHeight = mBitmap.getHeight();
			mScaleWidth = mWidth;
			mScaleHeight = mHeight;
			mDegree = 0;
			mAnchorX = 0;
			mAnchorY = 0;
			mFlipAlongX = false;
			mFlipAlongY = false;
			mIsTransformed = false;
			mMatrix.reset();
			mPaint.setColorFilter(null);
			mPaint.setAlpha(255);
			setRenderQuality(FILTER_BEST);
		}
	}

	void copyAttributes(MImage other) {
		mWidth = other.mWidth;
		mHeight = other.mHeight;

		mScaleWidth = other.mScaleWidth;
		mScaleHeight = other.mScaleHeight;

		mDegree = other.mDegree;
		mAnchorX = other.mAnchorX;
		mAnchorY = other.mAnchorY;

		mFlipAlongX = other.mFlipAlongX;
		mFlipAlongY = other.mFlipAlongY;

		mIsTransformed = other.mIsTransformed;

		mMatrix.set(other.mMatrix);

		mPaint.set(other.mPaint);
	}

	/**
	 * Builds mMatrix in order: flip about the bitmap center, shift the anchor to the origin, scale
	 * to the target size, then rotate about the origin. Each post step acts on the previous
	 * result, so reordering changes the picture.
	 */
	void transform() {
		if (mIsTransformed) {
			mIsTransformed = false;
			mMatrix.reset();
			mMatrix.postScale(mFlipAlongY ? -1 : 1, mFlipAlongX ? -1 : 1, mWidth * 0.5f,
					mHeight * 0.5f);
			// After a flip the anchor sits at width minus anchor, so the shift is anchor minus
			// width: with width 200 and anchor 50 it moves to 150, and 150 + (50 - 200) = 0.
			mMatrix.postTranslate(mFlipAlongY ? mAnchorX - mWidth : -mAnchorX, mFlipAlongX
					? mAnchorY - mHeight
					: -mAnchorY);
			mMatrix.postScale(mScaleWidth / mWidth, mScaleHeight / mHeight);
			mMatrix.postRotate(mDegree);
		}
	}

	/**
	 * Fits the rotated image inside width x height, keeping its aspect ratio; negative sizes are
	 * made positive.
	 */
	public void scaleToFit(int width, int height) {
		if (width < 0) {
			width = -width;
		}
		if (height < 0) {
			height = -height;
		}
		mIsTransformed = true;
		double rad = Math.toRadians(mDegree);
		double sin = Math.abs(Math.sin(rad));
		double cos = Math.abs(Math.cos(rad));
		// Bounding box of the rotated bitmap: at 90 degrees a 200 x 100 image spans 100 x 200.
		double realw = mWidth * cos + mHeight * sin;
		double realh = mWidth * sin + mHeight * cos;
		// Compares aspect ratios by cross-multiplying; true means the box is wider than the
		// target, so width limits the scale. Fitting 200 x 100 at 0 degrees into 100 x 100 gives
		// 20000 > 10000, a scale of 0.5 and a size of 100 x 50.
		if (height * realw > width * realh) {
			setScale((float) (width / realw));
		} else {
			setScale((float) (height / realh));
		}
	}

	public final Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Bakes the current matrix into a new bitmap, filtering if the paint does, and returns null
	 * without a bitmap or when memory runs out. The result keeps this alpha but not the color
	 * filter, and its anchor places it where this image would draw at the same point.
	 */
	public MImage getDrawingCache() {
		transform();
		boolean filter = (mPaint.getFlags() & Paint.FILTER_BITMAP_FLAG) != 0;
		MImage result = null;
		Bitmap cache = null;
		try {
			if (mBitmap != null) {
				cache = Bitmap.createBitmap(mBitmap, 0, 0, mWidth, mHeight, mMatrix, filter);
			}
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
		} finally {
			if (cache == null) {
				result = null;
			} else {
				result = new MImage(cache);
				// The baked bitmap is centered on the mapped bitmap center, so half its size minus
				// that point is where the draw origin falls inside it.
				float[] center = new float[] { mWidth * 0.5f, mHeight * 0.5f };
				mMatrix.mapPoints(center);
				result.setAnchor(result.mWidth * 0.5f - center[0], result.mHeight * 0.5f - center[1]);
				result.setAlpha(mPaint.getAlpha());
			}
		}
		return result;
	}

	/**
	 * Needs target to have a bitmap. Renders a copy sharing this bitmap, centered and fitted into
	 * the target, so this image's own settings are untouched; then resets the target and anchors
	 * it as getDrawingCache does.
	 */
	public void getDrawingCache(MImage target) {
		if (target != null) {
			MImage snapshot = new MImage(this);
			snapshot.setAnchor(HCENTER | VCENTER);
			snapshot.scaleToFit(target.mWidth, target.mHeight);
			// Clearing first stops old pixels from showing through transparent areas.
			target.mBitmap.eraseColor(Color.TRANSPARENT);
			snapshot.draw(target.getCanvas(), target.mWidth * 0.5f, target.mHeight * 0.5f);
			target.reset();
			float[] center = new float[] { mWidth * 0.5f, mHeight * 0.5f };
			getMatrix().mapPoints(center);
			target.setAnchor((target.mWidth * 0.5f - center[0]), (target.mHeight * 0.5f - center[1]));
		}
	}

	/**
	 * Makes a new Canvas on each call, or returns null with no bitmap.
	 */
	public Canvas getCanvas() {
		return mBitmap != null ? new Canvas(mBitmap) : null;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setPaint(Paint paint) {
		if (paint != null) {
			mPaint.set(paint);
		}
	}

	/**
	 * Returns the live field after updating it; the next transform after any setter overwrites
	 * changes made to it.
	 */
	public final Matrix getMatrix() {
		transform();
		return mMatrix;
	}

	public boolean savePng(String fullName) {
		boolean result = false;
		try {
			FileOutputStream stream = mBitmap != null ? new FileOutputStream(fullName) : null;
			if (stream != null && mBitmap != null) {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.close();
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The JPEG quality is clamped to 0 to 100.
	 */
	public boolean saveJpg(String fullName, int quality) {
		quality = quality < 0 ? 0 : quality;
		quality = quality > 100 ? 100 : quality;
		boolean result = false;
		try {
			FileOutputStream stream = mBitmap != null ? new FileOutputStream(fullName) : null;
			if (stream != null && mBitmap != null) {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
				stream.close();
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A color whose alpha byte is zero removes the filter, so 0x00FF0000 clears it and 0x80FF0000
	 * applies red with SRC_OVER.
	 */
	public void setColorFilter(int color) {
		if ((color >>> 24) == 0) {
			mPaint.setColorFilter(null);
		} else {
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color,
					PorterDuff.Mode.SRC_OVER);
			mPaint.setColorFilter(colorFilter);
		}
	}

	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if ((color >>> 24) == 0) {
			mPaint.setColorFilter(null);
		} else {
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, mode);
			mPaint.setColorFilter(colorFilter);
		}
	}
	/**
	 * Keeps one snapshot of size, transform and paint in a bitmap-less MImage; a second call
	 * replaces it.
	 */
	public void saveAttributes(){
		mAttributes = new MImage(NULL_BITMAP);
		mAttributes.copyAttributes(this);
	}

	/**
	 * Requires an earlier saveAttributes; copies the snapshot back and keeps the current bitmap.
	 */
	public void restoreAttributes(){
		copyAttributes(mAttributes);
	}
}
