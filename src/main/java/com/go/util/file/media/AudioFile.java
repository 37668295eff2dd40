package com.go.util.file.media;

/**
 * A song from the media index.
 */
public class AudioFile extends FileInfo {
	public String album;
	public int albumId;
	public String author;
	public String displayName;
	// milliseconds
	public long duration;
	/**
	 * FileEngine's copy never touches these flags, so they survive a reload of the index.
	 */
	public boolean mIsEditMode;
	public boolean mIsPlaying;
	public boolean mSelected;
}
