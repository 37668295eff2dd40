package com.go.util.file.media;

import java.util.ArrayList;

/**
 * A group of files: an image folder (uri is the folder path) or a music album (uri is the album
 * name).
 */
public class Category extends FileInfo implements Cloneable {
	public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	public int size;

	/**
	 * Shallow copy: the copy shares the file list until the caller replaces it.
	 */
	@Override
	public Category clone() {
		try {
			// Object.clone copies the fields, so files is the same list; refilling it in place
			// changes the original too.
			return (Category) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
