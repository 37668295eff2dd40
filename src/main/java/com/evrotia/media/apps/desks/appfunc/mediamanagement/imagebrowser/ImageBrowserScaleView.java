/*
 * Shows one image and passes touch, rotation and resizing to an ImageScaler, which it creates on
 * the first setBitmap and reuses on later calls. Until that first call, and again after reset, the
 * scaler is null, so the delegating methods do nothing, return false or report MODE_FIT. The view
 * also shows and hides an optional progress bar and hint text, which callers attach through the
 * setters.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;

public class ImageBrowserScaleView extends ImageView {

	protected boolean interactive;
	protected int fileIndex;

	private Context context;
	private ImageBrowserProgressBar progressBar;
	private TextView hintView;

	boolean scaled;

	/**
	 * Null before the first setBitmap and after reset, so every method that uses it checks for
	 * null first.
	 */
	private ImageScaler scaler;

	public ImageBrowserScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public void setBitmap(Bitmap bitmap, BitmapFactory.Options bitmapFactoryOptions) {

		// Take the previous drawable before it is replaced.
		BitmapDrawable bd = (BitmapDrawable) getDrawable();

		setImageBitmap(bitmap);

		if (null != bd) {
			Bitmap oldbitmap = bd.getBitmap();
			if (null != oldbitmap && false == oldbitmap.isRecycled()) {
			}
		}

		// The first bitmap builds a scaler bound to this view; later bitmaps update the existing
		// one in place.
		if (null == scaler) {
			scaler = new ImageScaler(this, bitmap, bitmapFactoryOptions);
		} else {
			scaler.update(bitmap, bitmapFactoryOptions);
		}
	}

	public void stopScaling() {
		if (null != scaler) {
			scaler.stop();
		}
	}

	@Override
	protected void onSizeChanged(int viewWidthNew, int viewHeightNew,
			int viewWidthOld, int viewHeightOld) {

		// Size changes that come before any bitmap has been set are ignored here.
		if (null != scaler) {

			MediaManagementAdmin.sMediaManager
					.getGoLauncher().getWindowManager().getDefaultDisplay()
					.getMetrics(scaler.displayMetrics);

			// The scaler's display metrics are filled before initialize runs; the current bitmap
			// is then set again with null options, which goes through scaler.update.
			scaler.initialize();
			setBitmap(scaler.bitmap, null);

			super.onSizeChanged(viewWidthNew, viewHeightNew, viewWidthOld,
					viewHeightOld);
		}
	}

	public int getScaleMode() {
		return null != scaler ? scaler.scaleMode : ImageScaler.MODE_FIT;
	}

	public boolean handleTouch(MotionEvent event) {
		return null != scaler ? scaler.handleTouch(event)
				: false;
	}

	public boolean isScaled() {
		return scaled;
	}

	public void setProgressBar(ImageBrowserProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void showProgressBar() {
		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (null != progressBar) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showHint() {
		if (null != hintView) {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	public void hideHint() {
		if (null != hintView) {
			hintView.setVisibility(View.GONE);
		}
	}

	public void setHintView(TextView textView) {
		hintView = textView;
	}

	/**
	 * True only when the scaler holds both an original and a current bitmap and equals reports
	 * them as different.
	 */
	public boolean isChanged() {
		return null != scaler && null != scaler.originalBitmap
				&& null != scaler.currentBitmap
				&& !scaler.originalBitmap.equals(scaler.currentBitmap);
	}

	public void rotate() {
		if (null != scaler) {
			scaler.rotate();
		}
	}

	public void reset() {

		setImageBitmap(null);
		// Clearing the scaler means the next setBitmap builds a fresh one instead of updating the
		// old one.
		scaler = null;
		progressBar = null;
	}

}
