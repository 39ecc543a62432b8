/*
 * Keeps one process-wide manager that reads and writes two SQLite tables: per-article ArtcleId,
 * Favicons, Support and Read values, and cached network responses keyed by type, id and arg.
 * createInstance must run first, because until then getInstance returns null. Each public call
 * opens its own database through DatabaseOperator, runs one query or write, closes the cursor and
 * the database, and returns plain objects. Most public methods hold mSubThreadLock for their whole
 * body. The save methods call the lookup and then the private insert or update under that same
 * hold, so the check and the write happen together.
 */
package com.dorratia.hiplayer.util.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.hiplayer.home.HomeAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DatabaseManager extends DatabaseOperator {

	/**
	 * Set once by createInstance and never reset; stays null until then.
	 */
	private static DatabaseManager mInstance = null;
	/**
	 * Guards the creation of mInstance so two threads calling createInstance build only one
	 * manager.
	 */
	private static Object mClassLock = new Object();
	/**
	 * Serializes database work on this instance; Java monitors are reentrant, so saveArtcleItem
	 * and saveCacheItem can call the locked lookups while already holding it.
	 */
	private Object mSubThreadLock = new Object();

	private DatabaseManager(Context context) {
		super(context);
	}

	/**
	 * Later calls keep the first manager and ignore their context argument.
	 */
	public static void createInstance(Context context) {
		synchronized (mClassLock) {
			if (mInstance == null) {
				mInstance = new DatabaseManager(context);
			}
			return;
		}
	}

	public static DatabaseManager getInstance() {
		return mInstance;
	}

	/**
	 * Reads every row, newest first because " id desc" orders by the autoincrement key, and
	 * returns an empty list, never null, when the table is empty. Each item gets ArtcleId,
	 * Favicons and Support from its row.
	 */
	public List<ArtcleDBItem> getAllArtcleItems() {
		synchronized (mSubThreadLock) {
			List<ArtcleDBItem> retList = new LinkedList<ArtcleDBItem>();
			SQLiteDatabase db = openReadableDatabase(getContext());
			final Cursor cursor = db.query(ArtcleDBItem.TABLE_NAME, null, null,
					null, null, null, " id desc");
			// The getCount guard skips the walk on an empty result; moveToFirst and then
			// moveToNext advance until one returns false.
			if (cursor != null && cursor.getCount() > 0) {
				boolean isHave = cursor.moveToFirst();
				while (isHave) {
					ArtcleDBItem item = new ArtcleDBItem();
					final int artcleId = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_ArtcleId));
					final int favicons = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_Favicons));
					final int suppert = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_Support));
					item.ArtcleId = artcleId;
					item.Favicons = favicons;
					item.Support = suppert;
					retList.add(item);
					isHave = cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
			return retList;
		}
	}

	/**
	 * Returns the newest row whose ArtcleId equals id, or null when none matches; only the first
	 * row is read even if several share the id. For example, id 7 binds the string "7" to the
	 * single placeholder.
	 */
	public ArtcleDBItem getArtcleItemById(int id) {
		synchronized (mSubThreadLock) {
			ArtcleDBItem retItem = null;

			SQLiteDatabase db = openReadableDatabase(getContext());
			String where = ArtcleDBItem.TABLE_COL_ArtcleId + "=?";
			String[] whereValue = { "" + id };
			final Cursor cursor = db.query(ArtcleDBItem.TABLE_NAME, null,
					where, whereValue, null, null, " id desc");
			if (cursor != null && cursor.getCount() > 0) {
				boolean isHave = cursor.moveToFirst();
				if (isHave) {
					retItem = new ArtcleDBItem();
					final int artcleId = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_ArtcleId));
					final int favicons = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_Favicons));
					final int suppert = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_Support));
					final int read = cursor.getInt(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_Read));
					retItem.ArtcleId = artcleId;
					retItem.Favicons = favicons;
					retItem.Support = suppert;
					retItem.Read = read;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
			return retItem;
		}
	}

	/**
	 * Upsert keyed by ArtcleId. It returns the new row id from insert (-1 if SQLite rejects the
	 * row) or the number of rows changed by update. Because the lookup and the write share one
	 * lock hold, two concurrent saves of the same ArtcleId through this method cannot both insert.
	 */
	public int saveArtcleItem(ArtcleDBItem item) {
		synchronized (mSubThreadLock) {
			int num;
			if (getArtcleItemById(item.ArtcleId) == null) {
				// 新添加
				num = insertArtcleItemInternal(item);
			} else {
				// 更新
				num = updateArtcleItemInternal(item);
			}
			return num;
		}
	}

	/**
	 * A null item leaves where and whereValue null, and SQLiteDatabase.delete with no where clause
	 * removes every row of the table; otherwise all rows with that ArtcleId go.
	 */
	public void deleteArtcleItem(ArtcleDBItem item) {
		synchronized (mSubThreadLock) {
			SQLiteDatabase db = openWritableDatabase(getContext());
			String where = null;
			String[] whereValue = null;
			if (item != null) {
				where = ArtcleDBItem.TABLE_COL_ArtcleId + "=?";
				whereValue = new String[] { "" + item.ArtcleId };
			}

			db.delete(ArtcleDBItem.TABLE_NAME, where, whereValue);
			closeDatabase(db);
		}
	}

	/**
	 * Only saveArtcleItem calls this, already holding mSubThreadLock. It returns the row id from
	 * insert, narrowed to int, or -1 when the insert fails.
	 */
	private int insertArtcleItemInternal(ArtcleDBItem item) {

		SQLiteDatabase db = openWritableDatabase(getContext());
		ContentValues keyAndValus = new ContentValues();

		keyAndValus.put(ArtcleDBItem.TABLE_COL_ArtcleId, item.ArtcleId);
		keyAndValus.put(ArtcleDBItem.TABLE_COL_Favicons, item.Favicons);
		keyAndValus.put(ArtcleDBItem.TABLE_COL_Support, item.Support);
		keyAndValus.put(ArtcleDBItem.TABLE_COL_Read, item.Read);

		long row = db.insert(ArtcleDBItem.TABLE_NAME, null, keyAndValus);
		closeDatabase(db);

		return (int) row;
	}

	/**
	 * Matches every row with the item's ArtcleId and rewrites Favicons, Support and Read, leaving
	 * ArtcleId as it is. It returns the count of rows changed.
	 */
	private int updateArtcleItemInternal(ArtcleDBItem item) {
		SQLiteDatabase db = openWritableDatabase(getContext());
		String where = ArtcleDBItem.TABLE_COL_ArtcleId + "=?";
		String[] whereValue = { "" + item.ArtcleId };
		ContentValues keyAndValus = new ContentValues();

		keyAndValus.put(ArtcleDBItem.TABLE_COL_Favicons, item.Favicons);
		keyAndValus.put(ArtcleDBItem.TABLE_COL_Support, item.Support);
		keyAndValus.put(ArtcleDBItem.TABLE_COL_Read, item.Read);

		int num = db.update(ArtcleDBItem.TABLE_NAME, keyAndValus, where,
				whereValue);
		closeDatabase(db);

		return num;
	}

	/**
	 * Turns every Favicons value of 1 into 0 and returns how many rows changed; rows with any
	 * other value are untouched and nothing is deleted.
	 */
	public int clearFavArtcleItemInternal() {
		SQLiteDatabase db = openWritableDatabase(getContext());
		String where = ArtcleDBItem.TABLE_COL_Favicons + "=?";
		String[] whereValue = { "1" };
		ContentValues keyAndValus = new ContentValues();

		keyAndValus.put(ArtcleDBItem.TABLE_COL_Favicons, 0);
		int num = db.update(ArtcleDBItem.TABLE_NAME, keyAndValus, where,
				whereValue);
		closeDatabase(db);

		return num;
	}

	/**
	 * Returns the ArtcleId of every row whose Favicons is 1, newest first, as strings; SQLite
	 * converts the stored integer, so 42 comes back as "42". The cursor starts before the first
	 * row, so the first moveToNext lands on it.
	 */
	public List<String> getAllFavArticleDBItem() {
		synchronized (mSubThreadLock) {
			List<String> items = new ArrayList<String>();
			SQLiteDatabase db = openReadableDatabase(getContext());
			String where = ArtcleDBItem.TABLE_COL_Favicons + "=?";
			String[] whereValue = { "1" };
			final Cursor cursor = db.query(ArtcleDBItem.TABLE_NAME, null,
					where, whereValue, null, null, " id desc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String itemId = cursor.getString(cursor
							.getColumnIndex(ArtcleDBItem.TABLE_COL_ArtcleId));

					items.add(itemId);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
			return items;
		}
	}

	/**
	 * Lists the cached rows whose type column equals the text form of HomeAction.KEY_ARTICLE,
	 * newest first, with all five fields copied. If StringUtil rejects that text as blank, no
	 * filter is applied and every cached row is returned.
	 */
	public List<NetCacheItem> getAllArticleItem() {
		synchronized (mSubThreadLock) {
			List<NetCacheItem> items = new ArrayList<NetCacheItem>();
			SQLiteDatabase db = openReadableDatabase(getContext());
			String where = null;
			String[] whereValue = null;
			String type = String.valueOf(HomeAction.KEY_ARTICLE);
			if (!StringUtil.isNullOrEmptyOrSpace(type)) {
				where = NetCacheItem.TABLE_COL_TYPE + "=?";
				whereValue = new String[] { type };
			}
			final Cursor cursor = db.query(NetCacheItem.TABLE_NAME, null,
					where, whereValue, null, null, " id desc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					NetCacheItem retItem = new NetCacheItem();
					String itemType = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_TYPE));
					String itemId = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_ID));
					String itemArg = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_ARG));
					String time = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_TIME));
					String data = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_DATA));
					retItem.Type = itemType;
					retItem.Id = itemId;
					retItem.Arg = itemArg;
					retItem.Time = time;
					retItem.Data = data;
					items.add(retItem);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
			return items;
		}
	}

	/**
	 * Returns the newest cached row matching type, id and arg, or null when none does. If
	 * StringUtil finds type or id blank, where stays null and the query returns every row, so the
	 * newest row of the whole table comes back. Example: ("a", "5", null) queries type=? and
	 * id_id=? and arg is null, binding only "a" and "5".
	 */
	public NetCacheItem getCacheItemById(String type, String id, String arg) {
		synchronized (mSubThreadLock) {
			NetCacheItem retItem = null;

			SQLiteDatabase db = openReadableDatabase(getContext());

			String where = null;
			String[] whereValue = null;
			if (!StringUtil.isNullOrEmptyOrSpace(type)
					&& !StringUtil.isNullOrEmptyOrSpace(id)) {
				// A null arg cannot be bound, so it is matched with "is null".
				where = NetCacheItem.TABLE_COL_TYPE + "=?" + " and "
						+ NetCacheItem.TABLE_COL_ID + "=?" + " and "
						+ NetCacheItem.TABLE_COL_ARG + (arg == null ? " is null" : "=?");
				// The array length must match the placeholders in where: two when arg is null,
				// three otherwise.
				whereValue = arg == null ? new String[] { type, id } : new String[] { type, id, arg };
			}

			final Cursor cursor = db.query(NetCacheItem.TABLE_NAME, null,
					where, whereValue, null, null, " id desc");
			if (cursor != null && cursor.getCount() > 0) {
				boolean isHave = cursor.moveToFirst();
				if (isHave) {
					retItem = new NetCacheItem();
					String itemType = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_TYPE));
					String itemId = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_ID));
					String itemArg = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_ARG));
					String time = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_TIME));
					String data = cursor.getString(cursor
							.getColumnIndex(NetCacheItem.TABLE_COL_DATA));
					retItem.Type = itemType;
					retItem.Id = itemId;
					retItem.Arg = itemArg;
					retItem.Time = time;
					retItem.Data = data;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
			return retItem;
		}
	}

	/**
	 * Removes rows by type and id whatever their arg, so every arg variant of that pair goes
	 * together; a null item clears the whole table.
	 */
	public void deleteCacheItem(NetCacheItem item) {
		synchronized (mSubThreadLock) {
			SQLiteDatabase db = openWritableDatabase(getContext());
			String where = null;
			String[] whereValue = null;
			if (item != null) {
				where = NetCacheItem.TABLE_COL_TYPE + "=?" + " and "
						+ NetCacheItem.TABLE_COL_ID + "=?";
				whereValue = new String[] { item.Type, item.Id };
			}

			db.delete(NetCacheItem.TABLE_NAME, where, whereValue);
			closeDatabase(db);
		}
	}

	/**
	 * The lookup matches type, id and arg. A new arg for an existing type and id therefore inserts
	 * another row. The update path writes to the row with that type, id and arg.
	 */
	public int saveCacheItem(NetCacheItem item) {
		synchronized (mSubThreadLock) {
			int num;
			// The lookup uses the same null-arg handling as the update, so an item with a null Arg
			// finds rows stored with NULL in that column.
			if (getCacheItemById(item.Type, item.Id, item.Arg) == null) {
				// 新添加
				num = insertCacheItemInternal(item);
			} else {
				// 更新
				num = updateCacheItemInternal(item);
			}
			return num;
		}
	}

	/**
	 * Writes all five fields; a null Arg is stored as SQL NULL, which getCacheItemById then
	 * matches with "is null". It returns the new row id or -1.
	 */
	private int insertCacheItemInternal(NetCacheItem item) {

		SQLiteDatabase db = openWritableDatabase(getContext());
		ContentValues keyAndValus = new ContentValues();

		keyAndValus.put(NetCacheItem.TABLE_COL_TYPE, item.Type);
		keyAndValus.put(NetCacheItem.TABLE_COL_ID, item.Id);
		keyAndValus.put(NetCacheItem.TABLE_COL_ARG, item.Arg);
		keyAndValus.put(NetCacheItem.TABLE_COL_TIME, item.Time);
		keyAndValus.put(NetCacheItem.TABLE_COL_DATA, item.Data);

		long row = db.insert(NetCacheItem.TABLE_NAME, null, keyAndValus);
		closeDatabase(db);

		return (int) row;
	}

	/**
	 * Matches on type, id and arg, the key of the lookup, and rewrites time and data.
	 */
	private int updateCacheItemInternal(NetCacheItem item) {
		SQLiteDatabase db = openWritableDatabase(getContext());

		String where = null;
		String[] whereValue = null;
		// Built the same way as the where in getCacheItemById, so the update hits the rows the
		// lookup found.
		if (item != null) {
			where = NetCacheItem.TABLE_COL_TYPE + "=? " + " and "
					+ NetCacheItem.TABLE_COL_ID + "=?" + " and "
					+ NetCacheItem.TABLE_COL_ARG + (item.Arg == null ? " is null" : "=?");
			whereValue = item.Arg == null ? new String[] { item.Type, item.Id }
					: new String[] { item.Type, item.Id, item.Arg };
		}

		ContentValues keyAndValus = new ContentValues();

		// This writes back the same Arg the where matched on, so the row's key columns stay the
		// same.
		keyAndValus.put(NetCacheItem.TABLE_COL_ARG, item.Arg);
		keyAndValus.put(NetCacheItem.TABLE_COL_TIME, item.Time);
		keyAndValus.put(NetCacheItem.TABLE_COL_DATA, item.Data);

		int num = db.update(NetCacheItem.TABLE_NAME, keyAndValus, where,
				whereValue);
		closeDatabase(db);

		return num;
	}
}
