/*
 * Content provider that maps four collection paths under its authority to four tables through
 * MediaDatabaseHelper: play lists, play-list files, hidden-item records and settings. The "/#"
 * item paths are registered and typed, but they reach no case in query, insert, delete or update,
 * so they behave like unknown URIs there: a null cursor, a null URI or a zero count. Write errors
 * are printed and turned into a null URI or a zero count instead of being thrown.
 */
package com.evrotia.media.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class MediaDataProvider extends ContentProvider
{
	private MediaDatabaseHelper dbHelper = null;
	/**
	 * Shared matcher filled once by the static block; any URI not registered there matches
	 * NO_MATCH.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	// URI match codes
	private static final int URI_PLAYLIST = 1;
	private static final int URI_PLAYLIST_ID = 2;
	private static final int URI_PLAYLISTFILE = 3;
	private static final int URI_PLAYLISTFILE_ID = 4;
	private static final int URI_HIDEDATA = 5;
	private static final int URI_HIDEDATA_ID = 6;
	private static final int URI_SETTINGDATA = 7;
	private static final int URI_SETTINGDATA_ID = 8;

	/**
	 * "#" matches only a numeric segment, so playList/42 gives URI_PLAYLIST_ID while playList/abc
	 * matches nothing.
	 */
	static
	{
		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "playList", URI_PLAYLIST);
		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "playList/#", URI_PLAYLIST_ID);

		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "playListFile", URI_PLAYLISTFILE);
		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "playListFile/#", URI_PLAYLISTFILE_ID);

		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "hideData", URI_HIDEDATA);
		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "hideData/#", URI_HIDEDATA_ID);

		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "settingData", URI_SETTINGDATA);
		uriMatcher.addURI("com.evrotia.media.data.MediaDataProvider", "settingData/#", URI_SETTINGDATA_ID);
	}

	@Override
	public boolean onCreate()
	{
		// getContext is usable here because onCreate runs after the provider is attached. The file
		// name and version come from the helper's static getters.
		dbHelper = new MediaDatabaseHelper(getContext(), MediaDatabaseHelper.getDatabaseFileName(), MediaDatabaseHelper.getDatabaseVersion());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort)
	{
		Cursor cursor = null;
		// Selection, arguments and sort reach the helper unchanged, and any URI other than the
		// four collection paths returns a null cursor.
		switch(uriMatcher.match(uri))
		{
		case URI_PLAYLIST:
			cursor = dbHelper.query(	"playlisttable", projection, selection, 
									selectionArgs, sort);
			break;
		case URI_PLAYLISTFILE:
			cursor = dbHelper.query(	"playlistfiletable", 
										projection, selection, 
										selectionArgs, sort);
			break;
		case URI_HIDEDATA:
			cursor = dbHelper.query(	"mediamanagementhideTable", projection, selection, 
										selectionArgs, sort);
			break;
		case URI_SETTINGDATA:
			cursor = dbHelper.query(	"appfuncsettingtable",
										projection, selection,
										selectionArgs, sort);
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		// Collection paths report the dir MIME type and item paths report the item type. Anything
		// else gets an error subtype string rather than null.
		switch(uriMatcher.match(uri))
		{
		case URI_PLAYLIST:
		case URI_PLAYLISTFILE:
		case URI_HIDEDATA:
		case URI_SETTINGDATA:
			return "vnd.android.cursor.dir/vnd.com.evrotia.media.data.database.MediaDataProvider";
		case URI_PLAYLIST_ID:
		case URI_PLAYLISTFILE_ID:
		case URI_HIDEDATA_ID:
		case URI_SETTINGDATA_ID:
			return "vnd.android.cursor.item/vnd.com.evrotia.media.data.database.MediaDataProvider";
		default:
			return "vnd.android.cursor.error/vnd.com.evrotia.media.data.database.MediaDataProvider";
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Insert exceptions are printed and swallowed; the request URI is returned only when a row
		// was added, and null otherwise, so callers and batches see the failure.
		long rowId = -1;
		switch(uriMatcher.match(uri))
		{
		case URI_PLAYLIST:
			try {
				rowId = dbHelper.insert("playlisttable", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_PLAYLISTFILE:
			try {
				rowId = dbHelper.insert("playlistfiletable", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_HIDEDATA:
			try {
				rowId = dbHelper.insert("mediamanagementhideTable", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_SETTINGDATA:
			try {
				rowId = dbHelper.insert("appfuncsettingtable", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
       }
		// An unmatched URI keeps rowId at -1 and returns null. A row id of 7 returns the request
		// URI itself, without 7 appended.
		return rowId < 0 ? null : uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Returns the helper's deleted-row count, or zero for an unmatched URI or a caught
		// exception, so zero alone cannot separate a failure from no matching rows.
		int count = 0;
		switch(uriMatcher.match(uri))
		{
		case URI_PLAYLIST:
			try {
				count = dbHelper.delete("playlisttable", selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_PLAYLISTFILE:
			try {
				count = dbHelper.delete("playlistfiletable", selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_HIDEDATA:
			try {
				count = dbHelper.delete("mediamanagementhideTable", selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_SETTINGDATA:
			try {
				count = dbHelper.delete("appfuncsettingtable", selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Follows the same rules as delete: the helper's changed-row count, or zero for an
		// unmatched URI or a caught exception.
		int count = 0;
		switch(uriMatcher.match(uri))
		{
		case URI_PLAYLIST:
			try {
				count = dbHelper.update("playlisttable", values, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_PLAYLISTFILE:
			try {
				count = dbHelper.update("playlistfiletable", values, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_HIDEDATA:
			try {
				count = dbHelper.update("mediamanagementhideTable", values, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case URI_SETTINGDATA:
			try {
				count = dbHelper.update("appfuncsettingtable", values, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return count;
	}

}
