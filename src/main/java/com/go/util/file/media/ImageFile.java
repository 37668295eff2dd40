package com.go.util.file.media;

/**
 * An image from the media index.
 */
public class ImageFile extends FileInfo {
}
