/*
 * Stores media-app preferences as strings in MediaDataManager and keeps parsed copies in fields so
 * repeated reads skip the store. Setters write the store and then the field; getters load from the
 * store only while the field still holds its not-loaded marker, -1 for ints and null for strings.
 * Sort settings are addressed by a numeric type code, each code mapped to its own key and field.
 */
package com.evrotia.media.apps.settings;

import android.content.Context;

import com.evrotia.media.data.MediaDataManager;

/**
 * 多媒体配置
 */
public class MediaSettings {

	private MediaDataManager prefs;

	public MediaSettings(Context activity) {
		super();
		this.prefs = MediaDataManager.getInstance(activity);
	}

	private static MediaSettings instance;

	/**
	 * Creates the shared instance from the first caller's Context; later calls return it and
	 * ignore the Context they pass.
	 */
	public static MediaSettings getInstance(Context activity) {
		if (instance == null) {
			instance = new MediaSettings(activity);
		}
		return instance;
	}

	/**
	 * Returns the shared instance without creating it, so it is null until getInstance has run
	 * once.
	 */
	public static MediaSettings peekInstance() {
		return instance;
	}

	/**
	 * Only codes 1, 2, 3, 4, 5, 7 and 9 are handled; any other code falls through, so nothing is
	 * saved or cached. For example, setSortType(4, 2) stores "2" under the image sort key and
	 * caches 2.
	 */
	public void setSortType(int type, int sortType) {
		switch (type) {
			case 1:
				prefs.putSetting("key_image_folder_sort_type", String.valueOf(sortType));
				imageFolderSortType = sortType;
				break;
			case 2:
				prefs.putSetting("key_music_folder_sort_type", String.valueOf(sortType));
				musicFolderSortType = sortType;
				break;
			case 3:
				prefs.putSetting("key_video_sort_type", String.valueOf(sortType));
				videoSortType = sortType;
				break;
			case 4:
				prefs.putSetting("key_image_sort_type", String.valueOf(sortType));
				imageSortType = sortType;
				break;
			case 5:
				prefs.putSetting("key_music_sort_type", String.valueOf(sortType));
				musicSortType = sortType;
				break;
			case 7:
				prefs.putSetting("key_music_playlist_sort_type", String.valueOf(sortType));
				playlistSortType = sortType;
				break;
			case 9:
				prefs.putSetting("key_music_playlist_item_sort_type", String.valueOf(sortType));
				playlistItemSortType = sortType;
				break;
		}
	}

	/**
	 * Cached values, with -1 meaning not read yet; a stored value of -1 is therefore read again on
	 * every call.
	 */
	private int imageFolderSortType = -1;
	private int imageSortType = -1;
	private int musicFolderSortType = -1;
	private int musicSortType = -1;
	private int videoSortType = -1;
	private int playlistSortType = -1;
	private int playlistItemSortType = -1;
	private int musicDefaultOpenType = -1;

	/**
	 * Returns the cached value for the type, loading it on first use; an unknown code or
	 * unparsable text leaves defaultSortType as the result.
	 */
	public int getSortType(int type, int defaultSortType) {
		switch (type) {
			case 1:
				try {
					// When parsing fails the field stays -1, so the next call reads the store
					// again rather than caching the default. For example, with no parsable image
					// folder value, getSortType(1, 3) returns 3 each time.
					if (imageFolderSortType == -1) {
						imageFolderSortType = Integer.parseInt(prefs
								.getSetting("key_image_folder_sort_type"));
					}
					defaultSortType = imageFolderSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 2:
				try {
					if (musicFolderSortType == -1) {
						musicFolderSortType = Integer.parseInt(prefs
								.getSetting("key_music_folder_sort_type"));
					}
					defaultSortType = musicFolderSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 3:
				try {
					if (videoSortType == -1) {
						videoSortType = Integer.parseInt(prefs
								.getSetting("key_video_sort_type"));
					}
					defaultSortType = videoSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 4:
				try {
					if (imageSortType == -1) {
						imageSortType = Integer.parseInt(prefs
								.getSetting("key_image_sort_type"));
					}
					defaultSortType = imageSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 5:
				try {
					if (musicSortType == -1) {
						musicSortType = Integer.parseInt(prefs
								.getSetting("key_music_sort_type"));
					}
					defaultSortType = musicSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 7:
				try {
					if (playlistSortType == -1) {
						playlistSortType = Integer.parseInt(prefs
								.getSetting("key_music_playlist_sort_type"));
					}
					defaultSortType = playlistSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
			case 9:
				try {
					if (playlistItemSortType == -1) {
						playlistItemSortType = Integer.parseInt(prefs
								.getSetting("key_music_playlist_item_sort_type"));
					}
					defaultSortType = playlistItemSortType;
				} catch (NumberFormatException e) {
					// 解析失败时返回默认值
				}
				break;
		}
		return defaultSortType;
	}

	public void setMusicDefaultOpenType(int openType) {
		prefs.putSetting("key_music_default_open_type", String.valueOf(openType));
		musicDefaultOpenType = openType;
	}

	public int getMusicDefaultOpenType() {
		if (musicDefaultOpenType == -1) {
			try {
				musicDefaultOpenType = Integer.parseInt(prefs
						.getSetting("key_music_default_open_type"));

			} catch (NumberFormatException e) {
				e.printStackTrace();
				// The fallback of 7 is cached but not written to the store.
				musicDefaultOpenType = 7;
			}
		}
		return musicDefaultOpenType;
	}

	public void saveInt(String key, int value) {
		prefs.putSetting(key, String.valueOf(value));
	}

	/**
	 * Nothing is cached here, and any exception, not only a bad number, yields defaultValue.
	 */
	public int loadInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(prefs.getSetting(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private String imageOpenWay = null;

	public void setImageOpenWay(String imageway) {
		prefs.putSetting("key_image_open_way", imageway);
		imageOpenWay = imageway;
	}

	public String getImageOpenWay() {
		// A null read is not cached, so the store is queried again on the next call;
		// getAudioOpenWay behaves the same.
		if (imageOpenWay == null) {
			imageOpenWay = prefs.getSetting("key_image_open_way");
		}
		return imageOpenWay;
	}

	private String audioOpenWay = null;

	public void setAudioOpenWay(String audioway) {
		prefs.putSetting("key_audio_open_way", audioway);
		audioOpenWay = audioway;
	}

	public String getAudioOpenWay() {
		if (audioOpenWay == null) {
			audioOpenWay = prefs.getSetting("key_audio_open_way");
		}
		return audioOpenWay;
	}

	private int mediaDataBeCopy = -1;

	public void setMediaDataBeCopy(boolean flag) {
		int temp = flag ? 1 : 0;
		prefs.putSetting("is_media_data_be_copy", String.valueOf(temp));
		mediaDataBeCopy = temp;
	}

	public boolean isMediaDataBeCopy() {
		if (mediaDataBeCopy == -1) {

			try {
				mediaDataBeCopy = Integer.parseInt(prefs.getSetting("is_media_data_be_copy"));

			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Unparsable text counts as 1, so the flag reads true until setMediaDataBeCopy
				// stores something else.
				mediaDataBeCopy = 1;
			}
		}
		// Any stored number other than 1, such as 0 or 2, reads as false.
		return mediaDataBeCopy == 1;
	}
}
