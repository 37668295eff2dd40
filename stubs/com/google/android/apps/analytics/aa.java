// Stand-in for a class of the analytics library, which cannot be had here: the callbacks z reports
// each pipelined response to.
package com.google.android.apps.analytics;

interface aa {

	/** Pipelining stays on (true) or is turned off for this connection (false). */
	void a(boolean pipelining);

	/** A response other than 200 arrived; the connection is then closed. */
	void a(int status);

	/** One 200 response was read. */
	void a();
}
