/*
 * Opens dorratia_data.db at schema version 4 and runs SQL lists supplied by the caller. The create
 * statements run when the file is new. On an upgrade the drop statements run first, followed by
 * the create statements again.
 */
package com.dorratia.hiplayer.util.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected static final String DB_NAME = "dorratia_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which drops and
     * recreates the tables, so stored rows are lost.
     */
    protected static final int DB_VERSION = 4;
    
    protected List<String> mCreateSqls;
    protected List<String> mDropSqls;
    
    public DatabaseHelper(Context context, List<String> createSqls, List<String> deleteSqls) {
	super(context, DB_NAME, null, DB_VERSION);
	this.mCreateSqls = createSqls;
	this.mDropSqls = deleteSqls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	// With no create statements nothing runs, and the database is left empty.
	if(mCreateSqls == null || mCreateSqls.size() == 0) return;
	
	int count = mCreateSqls.size();
	String sql;
	for(int index = 0; index < count; index ++){
	    // Statements run in list order, so a table must be created before anything that refers to
	    // it.
	    sql = mCreateSqls.get(index);
	    db.execSQL(sql);
	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// The version numbers are ignored. A null or empty drop list returns before onCreate, so the
	// create statements do not run either.
	if(mDropSqls == null || mDropSqls.size() == 0) return;
	int count = mDropSqls.size();
	String sql;
	for(int index = 0; index < count; index ++){
	    sql = mDropSqls.get(index);
	    db.execSQL(sql);
	}
	
	onCreate(db);
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
	super.onOpen(db);
    }
}
