/*
 * Holds the context and the schema statements shared by the database subclass, and opens readable
 * or writable SQLiteDatabase handles on demand. The static block adds one create and one drop
 * statement per table, in the same order, when the class loads. Each open builds a fresh
 * DatabaseHelper with both lists, and callers release each handle with closeDatabase when done.
 */
package com.dorratia.hiplayer.util.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class DatabaseOperator {

	private Context mContext;
	/**
	 * Static, so every helper built here receives the same statement lists.
	 */
	private static List<String> mCreateSqls = new LinkedList<String>();
	private static List<String> mDropSqls = new LinkedList<String>();
	static {
		// ArtcleDBItem
		String cSql = "create table if not exists "
				+ ArtcleDBItem.TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArtcleDBItem.TABLE_COL_ArtcleId + " INTEGER,"
				+ ArtcleDBItem.TABLE_COL_Favicons + " INTEGER,"
				+ ArtcleDBItem.TABLE_COL_Read + " INTEGER,"
				+ ArtcleDBItem.TABLE_COL_Support + " INTEGER)";
		mCreateSqls.add(cSql);

		String dSql = "DROP TABLE IF EXISTS " + ArtcleDBItem.TABLE_NAME;
		mDropSqls.add(dSql);
		// NetCacheItem
		cSql = "create table if not exists "
				+ NetCacheItem.TABLE_NAME
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NetCacheItem.TABLE_COL_TYPE + " varchar(32),"
				+ NetCacheItem.TABLE_COL_ID + " varchar(32),"
				+ NetCacheItem.TABLE_COL_ARG + " INTEGER,"
				+ NetCacheItem.TABLE_COL_TIME + " INTEGER,"
				+ NetCacheItem.TABLE_COL_DATA + " TEXT)";
		// The table keeps its own autoincrement id key; the cached item's id lives in the separate
		// id_id column.
		mCreateSqls.add(cSql);

		dSql = "DROP TABLE IF EXISTS " + NetCacheItem.TABLE_NAME;
		mDropSqls.add(dSql);

	}

	public DatabaseOperator(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	protected SQLiteDatabase openWritableDatabase(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context, mCreateSqls,
				mDropSqls);
		return helper.getWritableDatabase();
	}

	protected SQLiteDatabase openReadableDatabase(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context, mCreateSqls,
				mDropSqls);
		return helper.getReadableDatabase();
	}

	/**
	 * Accepts null and does nothing with it.
	 */
	protected void closeDatabase(SQLiteDatabase database) {
		if (database != null) {
			database.close();
		}
	}
}
