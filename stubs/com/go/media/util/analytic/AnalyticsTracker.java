// Stand-in for the analytics service, which is outside code and sends nothing here: it records when
// a usage session starts and stops, so that the start screen's session can be seen and checked.
package com.go.media.util.analytic;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {

	/** "start" and "stop" of every session, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	private boolean running;

	public AnalyticsTracker(Context context) {
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			record("start");
		}
	}

	/** Ends the session once; later calls do nothing. */
	public synchronized void stop() {
		if (running) {
			running = false;
			record("stop");
		}
	}

	private static void record(String event) {
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
		Log.i("AnalyticsTracker", "session " + event);
	}
}
