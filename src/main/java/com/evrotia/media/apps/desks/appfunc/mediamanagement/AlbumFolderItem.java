package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import android.app.Activity;

import com.sytadex.golauncherex.mediamanagement.R;
import com.go.util.file.media.AudioFile;
import com.go.util.file.media.Category;

/**
 * Grid cell for one music album (a Category): the image folder cell with the album cover, the
 * music frame and the album sizes.
 */
public class AlbumFolderItem extends ImageFolderItem {

	public AlbumFolderItem(Activity activity, int groupId, int x, int y, int width, int height,
			String label, boolean showLabel) {
		super(activity, groupId, x, y, width, height, label, showLabel);
	}

	public AlbumFolderItem(Activity activity, int groupId, int x, int y, int width, int height,
			String title, int fileCount, boolean showLabel) {
		super(activity, groupId, x, y, width, height, title, fileCount, showLabel);
	}

	@Override
	protected int[] getResourceIds() {
		// Same order as ImageFolderItem.getResourceIds; the frame must be a nine-patch and the
		// default picture a bitmap, or the casts in initLayout fail.
		return new int[] { R.drawable.appfunc_mediamanagement_muisc_folder_bg,
				R.drawable.appfunc_mediamanagement_music_default_icon,
				R.dimen.media_management_music_folder_icon_height,
				R.dimen.media_management_music_folder_icon_width,
				R.dimen.media_management_music_folder_icon_height_m9,
				R.dimen.media_management_music_folder_icon_width_m9,
				R.dimen.media_management_playlist_icon_text_dst };
	}

	@Override
	protected String getThumbnailPrefix() {
		// A prefix of its own keeps album thumbnails apart from image ones when loading and
		// cancelling.
		return "album_";
	}

	@Override
	public void updateThumbnailId(Category category) {
		super.updateThumbnailId(category);
		// An album shows its cover, which is found by the album id.
		if (!category.files.isEmpty()) {
			// Reached only for a non-empty category; the first file must be an AudioFile or the
			// cast throws.
			fileInfo.thumbnailId = ((AudioFile) category.files.get(0)).albumId;
		}
	}
}
