package com.go.util.file.media;

import java.util.List;

/**
 * Holds the callback type through which media results (such as loaded thumbnails) are handed
 * back.
 */
public class MediaBroadCaster {

	public interface MediaBroadCasterObserver {
		/**
		 * what 0 means success; arg1 is the id asked for and obj the result.
		 */
		void onBCChange(int what, int arg1, Object obj, List list);
	}
}
