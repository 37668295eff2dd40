/*
 * Seeds the settings table with one text key/value row per default when the schema is first
 * created; onCreate calls it inside its transaction.
 */
package com.evrotia.media.data.defaults;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DefaultSettings {

    public static void insertDefaultSettings(SQLiteDatabase db) {
        insertSetting(db, "key_image_open_way", "APP_NONE");
        insertSetting(db, "key_audio_open_way", "APP_NONE");
        insertSetting(db, "key_image_folder_sort_type",
                "1");
        insertSetting(db, "key_image_sort_type",
                "1");
        insertSetting(db, "key_music_folder_sort_type",
                "1");
        insertSetting(db, "key_music_sort_type",
                "1");
        insertSetting(db, "key_video_sort_type",
                "1");
        // 音乐编辑模块偏好
        insertSetting(db, "key_music_playlist_sort_type", "1");
        insertSetting(db, "key_music_playlist_item_sort_type", "1");
        insertSetting(db, "key_music_default_open_type",
                String.valueOf(7));
        insertSetting(db, "is_media_data_be_copy",
                "0");
    }

    private static void insertSetting(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("column_key", key);
        cv.put("column_value", value);
        // SQLiteDatabase.insert returns -1 instead of throwing on SQL errors, so a failed row does
        // not abort the creation transaction. No constraint stops a key from being inserted twice
        // if this runs again.
        db.insert("appfuncsettingtable", null, cv);
    }

}
