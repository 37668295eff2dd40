package com.evrotia.media.apps.desks.appfunc.mediamanagement.imagebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sytadex.golauncherex.mediamanagement.R;

/**
 * 图片加载时的进度条的背景和文字说明
 */
public class ImageBrowserProgressBar extends LinearLayout {
	/**
	 * 构造函数
	 * */
	public ImageBrowserProgressBar(Context context) {
		super(context);
	};

	public ImageBrowserProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finalize inflating a view from XML. This is called as the last phase of
	 * inflation, after all child views have been added.
	 * 
	 * <p>
	 * Even if the subclass overrides onFinishInflate, they should always be
	 * sure to call the super method, so that we get called.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation finishes, so the lookup is done here. The layout
		// must hold a ProgressBar with id btmprogress, or the cast or the calls below fail.
		ProgressBar progressBar = (ProgressBar) this
				.findViewById(R.id.btmprogress);
		progressBar.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		// Replaces the default indeterminate graphic each time the view is inflated.
		Drawable image = getContext().getResources().getDrawable(
				R.drawable.go_progress_green);
		progressBar.setIndeterminateDrawable(image);
	}
}
