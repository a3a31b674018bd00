package com.selmemex.keeweight.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.keeweight.helper.Global;

import java.util.Calendar;

/**
 * Access to the keeweight SQLite database, which holds user, weight and plan tables. openDatabase
 * must be called before any query or write, because db is null until then.
 */
public class DatabaseAdapter {

	public String TAG = "DatabaseAdapter";

	public static final String KEY_ROWID    = "_id";

	public static final String KEY_USER_ID = "KEY_USER_ID";
	public static final String KEY_NAME     = "KEY_NAME";      //user's name
	public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";  //user's birthday
	public static final String KEY_HEIGHT_UNIT = "KEY_HEIGHT_UNIT";  //user's height unit
	public static final String KEY_WEIGHT_UNIT = "KEY_WEIGHT_UNIT";  //user's weight unit
	public static final String KEY_HEIGHT   = "KEY_HEIGHT";    //user's height
	public static final String KEY_WEIGHT   = "KEY_WEIGHT";    //user's weight
	public static final String KEY_DATE     = "KEY_DATE";      //weight's date
	public static final String KEY_GOAL_HEIGHT = "KEY_GOAL_HEIGHT";  //user's goal of height 
	public static final String KEY_GOAL_WEIGHT = "KEY_GOAL_WEIGHT";  //user's goal of weight
	public static final String KEY_SEX      = "KEY_SEX";       //user's sex
	public static final String KEY_AGE_TYPE      = "KEY_AGE_TYPE";  //user's informtion set by height and weight or birthday
	public static final String KEY_PLAN_SELECT = "KEY_PLAN_SELECT";  //the select plan
	public static final String KEY_PLAN_EDIT = "KEY_PLAN_EDIT";      //edit plan(Edit:Plan)

	public static final String DATABASE_NAME    = "keeweight";
	// Database table
	public static final String TABLE_USER = "TABLE_USER";       //the table of user info 
	public static final String TABLE_WEIGHT = "TABLE_WEIGHT";   //the table of weight info 
	public static final String TABLE_PLAN = "TABLE_PLAN";       //the table of plan info 
	/**
	 * Passed to DatabaseOpenHelper; raising it makes the helper run its upgrade path on existing
	 * installs.
	 */
	public static final int DATABASE_VERSION = 3;

	private final Context context; 

	private DatabaseOpenHelper databaseOpenHelper;
	private SQLiteDatabase db;

	public DatabaseAdapter(Context ctx) 
	{
		this.context = ctx;
		databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns this, so construction and opening can be chained.
	 */
	public DatabaseAdapter openDatabase() 
	{
		db = databaseOpenHelper.getWritableDatabase();
		return this;
	}

	public void closeDatabase() 
	{
		// Closes the database opened through the helper; the db field still refers to it, so call
		// openDatabase again before further use.
		databaseOpenHelper.close();
	}

	/**
	 * Every column is not null. A null string in insert_user makes SQLiteDatabase.insert fail and
	 * return -1 instead of throwing.
	 */
	public static final String CREATE_TABLE_USER =
			"CREATE TABLE IF NOT EXISTS "
					+ TABLE_USER
					+ "("
					+ KEY_ROWID + " integer primary key autoincrement, "
					
					+ KEY_AGE_TYPE + " int not null, "
					+ KEY_NAME + " text not null, "
					+ KEY_BIRTHDAY + " text not null, "
					+ KEY_HEIGHT_UNIT + " int not null, "
					+ KEY_WEIGHT_UNIT + " int not null, "
					+ KEY_HEIGHT + " double not null, "
					+ KEY_WEIGHT + " double not null, "
					+ KEY_GOAL_HEIGHT + " double not null, "
					+ KEY_GOAL_WEIGHT + " double not null, "
					+ KEY_SEX + " int not null" 					
					+ "); ";

	/**
	 * No unique constraint on user and date. Callers check query_weight_one first if they want one
	 * row per day, since update_weight changes every matching row.
	 */
	public static final String CREATE_TABLE_WEIGHT =
			"CREATE TABLE IF NOT EXISTS "
					+ TABLE_WEIGHT
					+ "("
					+ KEY_ROWID + " integer primary key autoincrement, "
					
					+ KEY_DATE + " text not null, "
					+ KEY_USER_ID + " int not null, "
					+ KEY_WEIGHT + " double not null "
					+ "); ";

	public static final String CREATE_TABLE_PLAN =
			"CREATE TABLE IF NOT EXISTS "
					+ TABLE_PLAN
					+ "("
					+ KEY_ROWID + " integer primary key autoincrement, "
					
					+ KEY_DATE + " text not null, "
					+ KEY_USER_ID + " int not null, "
					+ KEY_PLAN_EDIT + " text not null, "
					+ KEY_PLAN_SELECT + " text not null "
					+ "); ";

	/*
	  ---------------------------------Option of "user" table --------------------------------
	 */

	/**
	 * insert user's information to database
	 * @param name user's name
	 * @param birthday user's birthday
	 * @param unitHeight unit of user's height(0cm or 1feet)
	 * @param unitWeight unit of user's weight
	 * @param height user's height
	 * @param weight user's weight
	 * @param goalHeight user's goal of height
	 * @param goalWeight user's goal of weight
	 * @param sex user's sex
	 * @param ageType user's information set by height and weight or birthday
	 */
	public void insert_user(String name, String birthday, int unitHeight, int unitWeight, double height, double weight, double goalHeight, double goalWeight, int sex, int ageType) 
	{

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_BIRTHDAY, birthday);
		initialValues.put(KEY_HEIGHT_UNIT, unitHeight);
		initialValues.put(KEY_WEIGHT_UNIT, unitWeight);
		
		initialValues.put(KEY_HEIGHT, height);
		initialValues.put(KEY_WEIGHT, weight);
		initialValues.put(KEY_GOAL_HEIGHT, goalHeight);
		initialValues.put(KEY_GOAL_WEIGHT, goalWeight);
		initialValues.put(KEY_SEX, sex);
		initialValues.put(KEY_AGE_TYPE, ageType);
		// The row id or -1 returned by insert is ignored, so a failed insert is silent here.
		db.insert(TABLE_USER, null, initialValues);

		Log.d(TAG, "insert user(name:"+name+", birthday:"+birthday+", height unit:"+unitHeight+", weight unit:"+unitWeight+", height:"+height+", weight:"+weight+", , goal height:"+goalHeight+", goal weight:"+goalWeight+", sex:"+sex+", ageType:"+ageType+")");
	}

	/**
	 * update user's information to database
	 * @param orignalName current user's name
	 * @param weight current user's weight
	 */
	public void update_user(String orignalName, String name, String birthday, int unitHeight, int unitWeight, double height, double weight, double goalHeight, double goalWeight, int sex, int ageType) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_BIRTHDAY, birthday);
		initialValues.put(KEY_HEIGHT_UNIT, unitHeight);
		initialValues.put(KEY_WEIGHT_UNIT, unitWeight);
		initialValues.put(KEY_HEIGHT, height);
		initialValues.put(KEY_WEIGHT, weight);
		initialValues.put(KEY_GOAL_HEIGHT, goalHeight);
		initialValues.put(KEY_GOAL_WEIGHT, goalWeight);
		initialValues.put(KEY_SEX, sex);
		initialValues.put(KEY_AGE_TYPE, ageType);
		// Rows are matched by the old name, which lets a rename work. Every row with that name is
		// updated.
		db.update(TABLE_USER, initialValues, KEY_NAME + "=?", new String[] { String.valueOf(orignalName) });

		Log.d(TAG, "update user(name:"+name+", birthday:"+birthday+", height unit:"+unitHeight+", weight unit:"+unitWeight+", height:"+height+", weight:"+weight+", , goal height:"+goalHeight+", goal weight:"+goalWeight+", sex:"+sex+", ageType:"+ageType+", orignalName:"+orignalName+")");
	}

	/**
	 * return the user's other information
	 * @return user's other information
	 */
	public Cursor query_user(String name) 
	{
		// Distinct query positioned on the first row. With no match the cursor is empty and
		// moveToFirst returns false, so callers check getCount before reading. The caller owns the
		// cursor and closes it.
		Cursor mCursor = db.query(true, TABLE_USER, new String[] { KEY_ROWID, 
				KEY_NAME, KEY_BIRTHDAY, KEY_HEIGHT_UNIT, KEY_WEIGHT_UNIT, KEY_HEIGHT, KEY_WEIGHT, KEY_GOAL_HEIGHT, KEY_GOAL_WEIGHT, KEY_SEX, KEY_AGE_TYPE },
				KEY_NAME + "=?", new String[] { String.valueOf(name) }, null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		Log.d(TAG, "query user name:"+name);
		return mCursor;
	}

	public Cursor query_user() 
	{
		// Returns every user row, positioned on the first one; the same empty-cursor rule applies.
		Cursor mCursor = db.query(true, TABLE_USER, new String[] { KEY_ROWID, 
				KEY_NAME, KEY_BIRTHDAY, KEY_HEIGHT_UNIT, KEY_WEIGHT_UNIT, KEY_HEIGHT, KEY_WEIGHT, KEY_GOAL_HEIGHT, KEY_GOAL_WEIGHT, KEY_SEX, KEY_AGE_TYPE },
				null, null, null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		Log.d(TAG, "query user all");
		return mCursor;
	}

	/**
	 * delete the user's information by name
	 * @param name user's name
	 */
	public void delete_user(String name) 
	{
		// Deletes all users with that name. Weight and plan rows are keyed by user id and are not
		// touched.
		db.delete(TABLE_USER, KEY_NAME + "=?", new String[] { String.valueOf(name) });
	}

	/*
	 * --------------------------------Option of "weight" table --------------------------------------
	 */

	/**
	 * insert weight to database
	 * @param userID user's ID
	 * @param cal weight's date
	 * @param weight user's weight
	 */
	public void insert_weight(int userID, Calendar cal, double weight)
	{

		// Dates are stored as Global.sdf_date text. The same format is used in every where clause,
		// so date matching and ordering are plain text comparisons.
		String date = Global.sdf_date.format(cal.getTime());

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_ID, userID);
		initialValues.put(KEY_DATE, date);

		initialValues.put(KEY_WEIGHT, weight);
		db.insert(TABLE_WEIGHT, null, initialValues);

		Log.d(TAG, "insert weight(date:"+date+", user id:"+userID+", weight:"+weight+")");
	}

	/**
	 * update user's weight in database
	 * @param userID current user's ID
	 * @param cal weight's date
	 * @param weight user's weight
	 */
	public void update_weight(int userID, Calendar cal, double weight)
	{

		String date = Global.sdf_date.format(cal.getTime());

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_ID, userID);
		initialValues.put(KEY_DATE, date);

		initialValues.put(KEY_WEIGHT, weight);
		// Updates only rows for this user and date. If none exist, nothing changes and no row is
		// inserted.
		db.update(TABLE_WEIGHT, initialValues, KEY_USER_ID + "=" + userID + " and "+KEY_DATE + "='" + date+"'", null);

		Log.d(TAG, "update weight(date:"+date+", user id:"+userID+", weight:"+weight+")");
	}

	/**
	 * return the weight data, return the recent 6 days data
	 * @param userID user's ID
	 * @param cal select date
	 * @return the weight data
	 */
	public Cursor query_weight(int userID, Calendar cal) 
	{

		String date = Global.sdf_date.format(cal.getTime());

		// At most 6 rows on or before the date, newest first. "<=" and "desc" compare text, so
		// they follow calendar order only if the sdf_date format sorts that way.
		Cursor mCursor = db.query(true, TABLE_WEIGHT, new String[] { KEY_DATE, 
				KEY_WEIGHT },
				KEY_USER_ID + "=" + userID + " and "+KEY_DATE + "<='" + date+"'", null, null, null, KEY_DATE+" desc", "6");
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		Log.d(TAG, "query weight(date:"+date+", user id:"+userID+")");
		return mCursor;
	}

	/**
	 * return the weight data, return the day's data
	 * @param userID user's ID
	 * @param cal select date
	 * @return the weight data
	 */
	public Cursor query_weight_one(int userID, Calendar cal) 
	{

		String date = Global.sdf_date.format(cal.getTime());

		// All rows for that exact day. The distinct query collapses rows with identical date and
		// weight.
		Cursor mCursor = db.query(true, TABLE_WEIGHT, new String[] { KEY_DATE, 
				KEY_WEIGHT },
				KEY_USER_ID + "=" + userID + " and "+KEY_DATE + "='" + date+"'", null, null, null, null,  null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		Log.d(TAG, "query weight(date:"+date+", user id:"+userID+")");
		return mCursor;
	}

	/*
	 * ---------------------------------Option of "plan" table ---------------------------------------
	 */

	/**
	 * insert plan to database
	 * @param userID     user's ID
	 * @param cal        select date
	 * @param planSelect the select plan
	 * @param planEdit   edit plan
	 */
	public void insert_plan(int userID, Calendar cal, String planSelect, String planEdit)
	{

		String date = Global.sdf_date.format(cal.getTime());

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_ID, userID);
		initialValues.put(KEY_DATE, date);

		initialValues.put(KEY_PLAN_SELECT, planSelect);
		initialValues.put(KEY_PLAN_EDIT, planEdit);
		db.insert(TABLE_PLAN, null, initialValues);

		Log.d(TAG, "insert plan(date:"+date+", user id:"+userID+", plan:"+planSelect+")");
	}

	/**
	 * update user's plan in database
	 * @param userID     current user's ID
	 * @param cal        select date
	 * @param planSelect the select plan
	 * @param planEdit   edit plan
	 */
	public void update_plan(int userID, Calendar cal, String planSelect, String planEdit)
	{

		String date = Global.sdf_date.format(cal.getTime());

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_ID, userID);
		initialValues.put(KEY_DATE, date);

		initialValues.put(KEY_PLAN_SELECT, planSelect);
		initialValues.put(KEY_PLAN_EDIT, planEdit);
		// Same rule as update_weight: an existing row for this user and date is required,
		// otherwise nothing is written.
		db.update(TABLE_PLAN, initialValues, KEY_USER_ID + "=" + userID + " and "+KEY_DATE + "='" + date+"'", null);

		Log.d(TAG, "update plan(date:"+date+", user id:"+userID+", plan:"+planSelect+")");
	}

	/**
	 * return the plan data, return the day's plan
	 * @param userID user's ID
	 * @param cal select date
	 * @return the plan data
	 */
	public Cursor query_plan(int userID, Calendar cal) 
	{

		String date = Global.sdf_date.format(cal.getTime());

		// Returns the plan rows for that exact day, positioned on the first; an empty cursor means
		// no plan is saved.
		Cursor mCursor = db.query(true, TABLE_PLAN, new String[] { KEY_DATE, 
				KEY_PLAN_SELECT , KEY_PLAN_EDIT },
				KEY_USER_ID + "=" + userID + " and "+KEY_DATE + "='" + date+"'", null, null, null, null,  null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		Log.d(TAG, "query plan(date:"+date+", user id:"+userID+")");
		return mCursor;
	}
}
