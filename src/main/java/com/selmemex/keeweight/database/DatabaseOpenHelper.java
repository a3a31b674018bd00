package com.selmemex.keeweight.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the user, weight and plan tables of DatabaseAdapter.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseAdapter.CREATE_TABLE_USER);
		db.execSQL(DatabaseAdapter.CREATE_TABLE_WEIGHT);
		db.execSQL(DatabaseAdapter.CREATE_TABLE_PLAN);
	}

	/**
	 * The statements are IF NOT EXISTS, so an upgrade only adds missing tables and keeps the data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
