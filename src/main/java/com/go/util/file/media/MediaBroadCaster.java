package com.go.util.file.media;

import java.util.List;

/**
 * Holds the callback type through which media results (such as loaded thumbnails) are handed
 * back.
 */
public class MediaBroadCaster {

	/**
	 * ThumbnailManager calls it on the main thread, with what 1 when no thumbnail was made.
	 */
	public interface MediaBroadCasterObserver {
		/**
		 * what 0 means success; id is the id asked for and result what was loaded.
		 */
		void onBCChange(int what, int id, Object result, List list);
	}
}
