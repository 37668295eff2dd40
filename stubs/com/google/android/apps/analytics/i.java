// Stand-in for a class of the analytics library, which cannot be had here: the tracker's shared
// state, of which z reads only the debug flag.
package com.google.android.apps.analytics;

class i {

	private static final i INSTANCE = new i();

	private boolean debug;

	static i a() {
		return INSTANCE;
	}

	/** True when responses are to be logged. */
	boolean f() {
		return debug;
	}
}
