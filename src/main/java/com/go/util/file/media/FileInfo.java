package com.go.util.file.media;

/**
 * One media file as read from the device's media index; also the base of the groups (folders,
 * albums, playlists) built from such files.
 */
public class FileInfo {
	// _ID of the row in the media index
	public int dbId;
	// id the thumbnail is loaded and matched by; dbId for a file
	public int thumbnailId;
	// absolute path for a file; the key for a group
	public String uri;
	// title shown for the item
	public String alias;
	/**
	 * Name with its extension, as in "apple.jpg".
	 */
	public String fileName;
	// parent folder of a file
	public String filePath;
	/**
	 * The path ThumbnailManager reads album art from for each song of a playlist.
	 */
	public String fullFilePath;
	public String mimeType;
	// file whose thumbnail stands for the item
	public String thumbnailPath;
	// bytes
	public long fileSize;
	// seconds
	public long modifiedDate;
	// seconds, the time the file was added to the index
	public long createDate;
	public boolean needHide;
	public boolean selected;

	/**
	 * Read by the list sorters by name.
	 */
	public String getTitle() {
		return alias;
	}

	/**
	 * Seconds, so compare with File.lastModified() only after multiplying by 1000.
	 */
	public long getModifiedDate() {
		return modifiedDate;
	}
}
