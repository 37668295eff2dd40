/*
 * Opens and manages the media SQLite database: its schema is built in one transaction on first
 * open, and version upgrades run through a list of steps. The constructor opens the database at
 * once, so onCreate or onUpgrade runs before any other call. Those callbacks share the upgradeOk
 * flag. If that flag ends up false, the constructor deletes the file and opens it again, which
 * rebuilds it from scratch. The query, insert, delete and update wrappers fetch the database on
 * each call; query signals errors by returning null, and the others by throwing DatabaseException.
 */
package com.evrotia.media.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.evrotia.media.data.defaults.DefaultSettings;

import java.util.ArrayList;

public class MediaDatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	private boolean isCreating = false;

	SQLiteQueryBuilder queryBuilder = null;
	// 是否升级成功，如果升级失败，就处理删数据库操作
	private boolean upgradeOk = true;

	public MediaDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
		queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = null;

		try {
			// Opening for write runs onCreate on a missing file, or onUpgrade on an older version,
			// before it returns, so upgradeOk is settled by the next check.
			getWritableDatabase();
			if (false == upgradeOk) {
				if (null != db) {
					db.close();
				}
				// The second open finds no file and runs onCreate, which resets upgradeOk to true.
				context.deleteDatabase("androidheart.db");
				getWritableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
		    e.printStackTrace();
		}
	}

	public static String getDatabaseFileName() {
		return "androidheart.db";
	}

	/**
	 * runUpgrades accepts only versions up to 1, so a higher value here would be logged and
	 * skipped there.
	 */
	public static int getDatabaseVersion() {
		return 1;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		upgradeOk = true;
		isCreating = true;
		// If any statement throws, setTransactionSuccessful is skipped, and endTransaction rolls
		// back every table and default row together; the exception is only printed.
		db.beginTransaction();
		try {
			// create table
			db.execSQL("create table "
					+ "playlisttable" + "("
					+ "id"
					+ " INTEGER, " + "type"
					+ " INTEGER, " + "name"
					+ " TEXT, " + "cdate"
					+ " INTEGER, "
					+ "udate"
					+ " INTEGER );");

			db.execSQL("create table "
					+ "playlistfiletable" + "("
					+ "playlistid"
					+ " INTEGER, " + "fileid"
					+ " INTEGER, "
					+ "date"
					+ " INTEGER );");

			db.execSQL("create table "
					+ "mediamanagementhideTable" + "("
					+ "uri"
					+ " text, " + "type"
					+ " numeric );");

			db.execSQL("create table " + "appfuncsettingtable" + "("
                    + "column_key"
                    + " numeric, " + "column_value"
                    + " text);");
			// Default rows go in inside the same transaction, so they exist only if all four
			// tables were created.
			DefaultSettings.insertDefaultSettings(db);

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so a file
	 * with a higher version opens with its schema untouched.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DatabaseHelper", "onDowngrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		runUpgrades(db, oldVersion, newVersion);
	}
	
	private void runUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {  
	    ArrayList<UpgradeStep> upgradeSteps = new ArrayList<UpgradeStep>(); 
	    // Only oldVersion = newVersion = 1 passes this guard. In that case i starts at 0 with
	    // bound 0, so no step is applied and upgradeOk keeps its value.
	    if (oldVersion < 1 || oldVersion > newVersion || newVersion > 1) {
	    	Log.i("testDataBase", "onUpgrade() false oldVersion = " + oldVersion + ", newVersion = "  + newVersion);	
	    }else {
	    	 Log.i("testUpdate", "onupgrade");
	         for (int i = oldVersion - 1; i < newVersion - 1; i++) {//V1 is the first release, so no upgrade
	             // Step i is meant to move version i+1 to i+2. A false result stops the loop and
	             // leaves upgradeOk false, which the constructor answers by deleting and
	             // rebuilding the file.
	             upgradeOk = (upgradeSteps.get(i)).applyUpgrade(db);
	             if (false == upgradeOk) {
	            	 break;
	             }
	         }
	         upgradeSteps.clear(); 
	    }  	   
	}

	/**
	 * Same as the query below with no grouping and no having clause.
	 */
	public Cursor query(String tableName, String[] columns,
			String where, String[] selectionArgs, String sortOrder) {
		return query(tableName, columns, where, selectionArgs, null, null,
				sortOrder);
	}

	/**
	 * Returns null instead of throwing when the query fails or the helper is closed, so callers
	 * must check for null and close any cursor they get.
	 */
	public Cursor query(String tableName, String[] columns,
			String where, String[] selectionArgs, String groupBy,
			String having, String sortOrder) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(tableName, columns, where, selectionArgs,
					groupBy, having, sortOrder);
		} catch (SQLException e) {
			Log.i("data", "SQLException when query in " + tableName
					+ ", " + where);
		}catch(IllegalStateException e){
			Log.i("data", "IllegalStateException when query in "+tableName+", "+where);
		}
		return cursor;
	}

	/**
	 * getWritableDatabase sits outside the try, so a failure to open propagates as it is, and only
	 * errors from the insert itself are wrapped in DatabaseException. A failure that SQLite
	 * reports as -1 rather than as an exception is returned as -1.
	 */
	public long insert(String tableName, ContentValues contentValues)
			throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.insert(tableName, null, contentValues);
		} catch (Exception e) {
			Log.i("data", "Exception when insert in " + tableName);
			throw new DatabaseException(e);
		}
	}

	public int delete(String tableName, String where, String[] whereArgs)
			throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			return db.delete(tableName, where, whereArgs);
		} catch (Exception e) {
			Log.i("data", "Exception when delete in " + tableName + ", " + where);
			throw new DatabaseException(e);
		}
	}

	/**
	 * Returns the number of rows changed. As with insert and delete, only errors raised after the
	 * database is open become DatabaseException.
	 */
	public int update(String tableName, ContentValues contentValues,
			String where, String[] whereArgs) throws DatabaseException {
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();

		try {
			ret = db.update(tableName, contentValues, where, whereArgs);
		} catch (Exception e) {
			Log.i("data", "Exception when update in " + tableName + ", " + where);
			throw new DatabaseException(e);
		}

		return ret;
	}
}
