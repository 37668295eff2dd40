/*
 * Reads and writes hidden-entry URIs and playlist membership through the shared MediaDataManager.
 * Hidden entries are stored per type. getHiddenFileIds reads the type 9 entries as playlist ids,
 * looks up each playlist's file ids with getPlaylistFileIds and merges them into one set. Every
 * cursor read here is closed in a finally block, and a null cursor yields an empty map.
 */
package com.evrotia.media.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrotia.media.data.MediaDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MediaRecordDao extends DataAccessor {

    public MediaRecordDao(Context context) {
        super(context);
    }

    /**
     * Key and value are the same URI string, so duplicate rows collapse into one entry and the map
     * acts as a set.
     */
    public HashMap getUrisByType(int type) {
        HashMap map = new HashMap();
        Cursor cursor = database.queryHideData(type);

        if (null != cursor) {
            try {
                int column = cursor.getColumnIndex("uri");
                if (cursor.moveToFirst()) {
                    do {
                        String uri = cursor.getString(column);
                        map.put(uri, uri);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return map;
    }

    public HashSet getHiddenFileIds() {
        HashSet hiddenFileIds = new HashSet();
        HashMap playList = getUrisByType(9);
        for (Iterator itr = playList.values().iterator(); itr.hasNext();) {
            // Each stored URI must be a decimal number, or Long.parseLong throws
            // NumberFormatException out of this method.
            long id = Long.parseLong((String) itr.next());
            HashMap idsInPlayList = getPlaylistFileIds(id);
            for (Iterator subitr = idsInPlayList.values().iterator(); subitr.hasNext();) {
                long subid = (Long) subitr.next();
                // The long id is narrowed to int, so 4294967297 becomes 1; the set holds boxed
                // Integers.
                hiddenFileIds.add((int) subid);
            }
        }
        return hiddenFileIds;
    }

    public void replaceUris(int type, ArrayList datas) {
        if (null != datas) {
            ArrayList values = new ArrayList();
            for (Iterator itr = datas.iterator(); itr.hasNext();) {
                ContentValues value = new ContentValues();
                value.put("uri", (String) itr.next());
                value.put("type", type);
                values.add(value);
            }
            // Hands the whole list to replaceHideData along with the type. A null list skips the
            // call, while an empty list is still passed through.
            database.replaceHideData(type, values);
        }
    }

    public HashMap getPlaylistFileIds(long playlistId) {
        HashMap map = new HashMap();
        Cursor cursor = MediaDataManager.getInstance(context).queryPlayListFiles(playlistId, null);
        if (null != cursor) {
            try {
                int column = cursor.getColumnIndex("fileid");
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(column);
                        // Keyed by the id's decimal text, so 42 sits under "42", and a file id
                        // repeated in a playlist keeps one entry.
                        map.put(id + "", id);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return map;
    }
}
