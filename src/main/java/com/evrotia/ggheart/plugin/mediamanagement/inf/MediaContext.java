package com.evrotia.ggheart.plugin.mediamanagement.inf;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the host hands to the media plug-in. Views inflated through MediaInflater get this
 * context; getParent gives the context whose resources hold the plug-in's R.
 */
public class MediaContext extends ContextWrapper {

	/**
	 * base gets every call unless a subclass overrides it, getParent included.
	 */
	public MediaContext(Context base) {
		super(base);
	}

	/**
	 * The wrapped context by default; a host that loads the plug-in from another package returns
	 * that package's context here.
	 */
	public Context getParent() {
		// With no override the plug-in's resources must come from this same wrapped context.
		return getBaseContext();
	}
}
