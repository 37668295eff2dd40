/*
 * Wraps the plug-in's container panel in a focusable Android view. While the view is attached, a
 * runnable on the main looper calls tick every 16 ms and redraws only when tick returns true. Size
 * changes go to both the UI manager and the container's layout, drawing paints the current frame
 * at the container's position, and each touch or key is forwarded and then followed by a redraw.
 */
package com.sytadex.golauncherex.host;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.core.mars.XPanel;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;

/**
 * The host's surface for the plug-in's container: it ticks the container about 60 times a second,
 * paints it, and passes it touches and keys.
 */
public class ContainerView extends View {

	private final IMediaUIManager ui;
	private final XPanel container;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (container.tick()) {
				invalidate();
			}
			// Rescheduled on every run whatever tick returns; only onDetachedFromWindow stops it.
			handler.postDelayed(this, 16);
		}
	};

	public ContainerView(Context context, IMediaUIManager ui, XPanel container) {
		super(context);
		this.ui = ui;
		this.container = container;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before detaching so the ticker stops running and stops holding this view once it
		// leaves the window.
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		ui.setContainerWidth(w);
		ui.setContainerHeight(h);
		container.layout(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		container.paintCurrentFrame(canvas, container.mX, container.mY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		container.onTouch(event);
		invalidate();
		// Returning true claims the whole gesture, so the later move and up events also arrive
		// here.
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = container.onKey(event);
		invalidate();
		return handled || super.dispatchKeyEvent(event);
	}
}
