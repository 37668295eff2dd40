package com.go.util.file.media;

/**
 * A video from the media index.
 */
public class VideoFile extends FileInfo {
	// milliseconds
	public long duration;
}
