/*
 * Process-wide front end to the media content provider. It builds selections and ContentValues for
 * play lists, play-list files, hidden-item records and key/value settings, then sends them through
 * one ContentResolver. Queries return raw cursors that the caller must close. Multi-row changes go
 * through applyBatch on the provider authority. Most write methods print failures and report them
 * as false or null instead of throwing. Numeric ids are concatenated into selections, while
 * setting keys use bound arguments.
 */
package com.evrotia.media.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.go.util.file.media.MediaDataProviderConstants;
import com.go.util.file.media.MediaDbUtil;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.PlayListInfo;

import java.util.ArrayList;

public class MediaDataManager {
	private Context context;
	private ContentResolver resolver;

	private static MediaDataManager instance;
	public static final Object lock = new Object();

	/**
	 * Lazily creates the single instance on the first call; synchronized so that two threads
	 * cannot build two managers. Later calls ignore their context argument and return the first
	 * instance.
	 */
	public static final synchronized MediaDataManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new MediaDataManager(context);
		}
		return instance;
	}

	private MediaDataManager(Context context) {
		this.context = context;
		resolver = this.context.getContentResolver();
	}

	public Cursor queryHideData(int hideType) {
		// For example, hideType 3 gives the selection "type=3 ". The caller owns the returned
		// cursor, which may be null.
		String where = "type=" + hideType + " ";
		return resolver.query(MediaDataProviderConstants.HideData.CONTENT_DATA_URI,
				null, where, null, null);
	}

	/**
	 * Replaces all hidden records of one type by deleting the old rows and then inserting the
	 * given values in one batch. The delete runs as its own call before the batch, so a failed
	 * batch leaves the type with no rows. A null list does nothing, and an empty list only clears
	 * the type.
	 */
	public void replaceHideData(int hideType, ArrayList values) {
		if (values == null) {
			return;
		}

		/* delete all records of this type */
		try {
			resolver.delete(
					MediaDataProviderConstants.HideData.CONTENT_DATA_URI,
					"type=" + hideType,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* insert all values */
		ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>(
				values.size());
		// Every element must be a ContentValues; any other element makes the cast throw
		// ClassCastException.
		for (ContentValues value : (ArrayList<ContentValues>) values) {
			operList.add(ContentProviderOperation
					.newInsert(
							MediaDataProviderConstants.HideData.CONTENT_DATA_URI)
					.withValues(value).build());
		}
		try {
			// Batch failures are only printed, and the method reports nothing back to its caller.
			resolver.applyBatch(
					"com.evrotia.media.data.MediaDataProvider", operList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the rows whose playlistid equals listId; a null sort leaves the ordering to the
	 * provider.
	 */
	public Cursor queryPlayListFiles(long listId, String sort) {
		String where = "playlistid=" + listId;
		return resolver.query(
				MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI, null,
				where, null, sort);
	}

	public Cursor queryPlayLists(String sort) {
		return resolver.query(
				MediaDataProviderConstants.PlayList.CONTENT_DATA_URI, null,
				null, null, sort);
	}

	public Cursor queryPlayList(long listId) {
		String where = "id=" + listId;
		return resolver.query(
				MediaDataProviderConstants.PlayList.CONTENT_DATA_URI, null,
				where, null, null);
	}

	/**
	 * The id is the current time in milliseconds, while both timestamps come from the same clock
	 * in whole seconds; for example, a clock of 5123 ms gives id 5123 and timestamps of 5. The
	 * type is always 4.
	 */
	public PlayListInfo createPlayList(String name) {
		long id = System.currentTimeMillis();
		PlayListInfo playList = new PlayListInfo();
		playList.playlistId = id;
		playList.type = 4;
		playList.name = name;
		playList.createTime = System.currentTimeMillis() / 1000;
		playList.updateTime = playList.createTime;

		ContentValues values = new ContentValues();
		values.put("id", playList.playlistId);
		values.put("type", playList.type);
		values.put("name", playList.name);
		values.put("cdate", playList.createTime);
		values.put("udate", playList.updateTime);
		try {
			if (resolver.insert(
					MediaDataProviderConstants.PlayList.CONTENT_DATA_URI,
					values) == null) {
				// The provider returns null when the helper reports no row, so a rejected insert
				// also yields a null play list.
				playList = null;
			}
		} catch (Exception e) {
			// Null tells the caller that the insert threw or stored no row.
			playList = null;
		}

		return playList;
	}

	/**
	 * Writes the new name and a fresh udate in seconds to rows matching the id. A result of true
	 * only means update did not throw, and it is still true when zero rows matched.
	 */
	public boolean renamePlayList(long id, String name) {
		boolean ok = false;
		String where = "id = " + id;
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("udate", System.currentTimeMillis()/1000);
		try {
			resolver.update(
					MediaDataProviderConstants.PlayList.CONTENT_DATA_URI,
					values, where, null);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ok;
	}
	
	/**
	 * Exceptions propagate to the caller; the method returns true once insert has stored the row.
	 */
	public boolean insertPlayListFile(ContentValues values) throws Exception {
		return resolver.insert(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI, 
										values) != null;
	}

	/**
	 * Builds one delete per (listId, fileId) pair and runs them in one batch. A null array returns
	 * false without touching the provider, while an empty array sends an empty batch and returns
	 * true.
	 */
	public boolean removePlayListFiles(long listId, long[] fileIds) {
		boolean ok = false;
		if (fileIds != null) {
			ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>(fileIds.length);
			for(long fileId : fileIds){
				operList.add(ContentProviderOperation.newDelete(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI)
						.withSelection("playlistid=" + listId + " and "
													+ "fileid=" + fileId, null)
						.build());
			}
			
			try {
				resolver.applyBatch("com.evrotia.media.data.MediaDataProvider", operList);
				ok = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	public Cursor queryPlayListFile(long listId, long fileId) {
		String where = "playlistid=" + listId + " and "
				+ "fileid=" + fileId;
		
		return resolver.query(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI, 
									null, where, null, null);
	}

	/**
	 * Returns the provider's count of changed rows for that pair.
	 */
	public int updatePlayListFile(long listId, long fileId, ContentValues values) throws Exception {
		String where = "playlistid=" + listId + " and "
		+ "fileid=" + fileId;
		
		return resolver.update(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI, 
										values, where, null);
	}

	/**
	 * Inserts one row per file id, each stamped by buildPlayListFileValues, following the same
	 * null and empty rules as removePlayListFiles.
	 */
	public boolean addPlayListFiles(long listId, long[] fileIds) {
		boolean ok = false;
		if (fileIds != null) {
			ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>(fileIds.length);
			for(long fileId : fileIds){
				ContentValues value = buildPlayListFileValues(listId, fileId);
				operList.add(ContentProviderOperation.newInsert(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI)
							.withValues(value)
							.build());
			}
			
			try {
				resolver.applyBatch("com.evrotia.media.data.MediaDataProvider", operList);
				ok = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * Clears the list twice: once by a direct call and again as the first operation of the batch,
	 * so the inserts follow a delete within the batch even if the direct call failed. fileIds must
	 * not be null.
	 */
	public boolean replacePlayListFiles(long listId, long[] fileIds) {
		boolean ok = false;
		
		try {
			resolver.delete(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI, 
					"playlistid=" + listId,  
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>(fileIds.length);
		operList.add(ContentProviderOperation.newDelete(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI)
										.withSelection("playlistid=" + listId, null)
										.build());
		
		
		for(long fileId : fileIds){
			ContentValues value = buildPlayListFileValues(listId, fileId);
			
			operList.add(ContentProviderOperation.newInsert(MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI)
							.withValues(value)
							.build());
		}
		
		try {
			resolver.applyBatch("com.evrotia.media.data.MediaDataProvider", operList);
			ok = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		return ok;
	}

	/**
	 * date holds whole seconds, so 12345 ms stores 12.
	 */
	public ContentValues buildPlayListFileValues(long listId, long fileId){
		ContentValues value = new ContentValues();
		value.put("playlistid", listId);
		value.put("fileid", fileId);
		value.put("date", System.currentTimeMillis()/1000);
		
		return value;
	}
	
	/**
	 * Every element must be a String with a decimal id; Long.parseLong throws
	 * NumberFormatException for any other value before any operation is sent. For each id, the
	 * batch deletes the play list row and then its file rows.
	 */
	public boolean deletePlayLists(ArrayList listIds) {
		boolean ok = false;
		ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>(listIds.size());
		for (String listIdStr : (ArrayList<String>) listIds) {
			long listId = Long.parseLong(listIdStr);
			operList.add(ContentProviderOperation.newDelete(
					MediaDataProviderConstants.PlayList.CONTENT_DATA_URI)
					.withSelection("id="
							+ listId, null).build());
			operList.add(ContentProviderOperation.newDelete(
					MediaDataProviderConstants.PlayListFile.CONTENT_DATA_URI)
					.withSelection("playlistid="
							+ listId, null).build());
		}
		
		try {
			resolver.applyBatch(
					"com.evrotia.media.data.MediaDataProvider", operList);
			ok = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		return ok;
	}

	/**
	 * Upserts by key: it queries with a bound argument, updates if any row matches and inserts
	 * otherwise. If the query returns a null cursor, nothing is written.
	 */
	public void putSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("column_key", key);
		values.put("column_value", value);
		
		String where = "column_key=?";
		String[] whereArgs = new String[] { key };
		Cursor cursor = resolver.query(MediaDataProviderConstants.SettingData.CONTENT_DATA_URI, 
				null, where, whereArgs, null);
		if (null != cursor) {
			try {
				if (cursor.getCount() > 0) {
					resolver.update(MediaDataProviderConstants.SettingData.CONTENT_DATA_URI,
							values, where, whereArgs);
				} else {
					resolver.insert(MediaDataProviderConstants.SettingData.CONTENT_DATA_URI,
							values);
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Returns column_value from the first matching row, or null when no row matches or the query
	 * returns a null cursor; the break limits the loop to that first row.
	 */
	public String getSetting(String key) {
		String value = null;
		String where = "column_key=?";
		String[] whereArgs = new String[] { key };
		Cursor cursor = resolver.query(MediaDataProviderConstants.SettingData.CONTENT_DATA_URI, 
				null, where, whereArgs, null);
		if (null != cursor) {
			try {
				while (cursor.moveToNext()) {
					value = MediaDbUtil.getString(cursor, 
							"column_value");
					break;
				}
			} finally {
				cursor.close();
			}
		}
		
		return value;
	}

}
