/*
 * Wraps DatabaseAdapter for three tables (users, weights and plans). It turns calls that carry
 * model values into adapter calls, and turns cursor rows back into User, Weight and Plan objects.
 * Every public method opens its own adapter, does one operation and closes it again, so no
 * connection is kept between calls. All public methods are synchronized on the provider instance,
 * so two calls through the same object never overlap. Weight reads can return stored values or
 * values converted to pounds or stone through the two private helpers.
 */
package com.selmemex.keeweight.database;

import android.content.Context;
import android.database.Cursor;

import com.selmemex.keeweight.been.Plan;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseProvider {
	
	// TABLE USER
	public synchronized void insert_user(Context context, User user) {
		// A null context or user skips the write silently, and the caller gets no sign that
		// nothing was stored.
		if(context != null && user != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.insert_user(user.getName(), user.getBirthday(),
					user.getUnitHeight(), user.getUnitWeight(), user.getHeight(),
					user.getWeight(), user.getGoalHeight(), user.getGoalWeight(), 
					user.getSex(), user.getAgeType());
			adapter.closeDatabase();
		}
	}
	public synchronized void update_user(Context context, User user, String orignalName) {
		// orignalName is passed to the adapter separately from the new name in user.getName(), so
		// the old and new names can differ in one call.
		if(context != null && user != null && orignalName != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.update_user(orignalName, user.getName(), user.getBirthday(),
					user.getUnitHeight(), user.getUnitWeight(), user.getHeight(),
					user.getWeight(), user.getGoalHeight(), user.getGoalWeight(), 
					user.getSex(), user.getAgeType());
			adapter.closeDatabase();
		}
	}
	public synchronized User query_user(Context context, String userName) {
		User user = null;
		// Returns null when the context or name is null or the cursor has no rows. Columns are
		// read by position, 0 to 10, so the adapter's query must return them in the order the
		// setters show.
		if(context != null && userName != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			Cursor cursor = adapter.query_user(userName);
			if(cursor != null) {
				// Reads the cursor's current row without moving it, so the values come from
				// wherever the adapter's query leaves the cursor; with several matches only that
				// row is used.
				if(cursor.getCount() != 0) {
					user = new User();
					user.setUserID(cursor.getInt(0));	// 0
					user.setName(cursor.getString(1));	// 1
					user.setBirthday(cursor.getString(2));	// 2
					user.setUnitHeight(cursor.getInt(3));	// 3
					user.setUnitWeight(cursor.getInt(4));	// 4
					user.setHeight(cursor.getDouble(5));	// 5
					user.setWeight(cursor.getDouble(6));	// 6
					user.setGoalHeight(cursor.getDouble(7));	// 7
					user.setGoalWeight(cursor.getDouble(8));	// 8
					user.setSex(cursor.getInt(9));	// 9
					user.setAgeType(cursor.getInt(10));	// 10					
				}			
			}
			cursor.close();
			adapter.closeDatabase();			
		}		
		return user;
	}
	public synchronized List<User> query_user(Context context) {
		// The list is created before the null check, so a null context or an empty table gives an
		// empty list, never null.
		List<User> userList = new ArrayList<User>();
		if(context != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			Cursor cursor = adapter.query_user();
			if (cursor != null) {
				// moveToFirst is false on an empty cursor, so the loop runs only when a row
				// exists; stopping when moveToNext fails keeps the cursor's row order in the list.
				if (cursor.moveToFirst()) {
					while (true) {
						User user = new User();
						user.setUserID(cursor.getInt(0));	// 0
						user.setName(cursor.getString(1));	// 1
						user.setBirthday(cursor.getString(2));	// 2
						user.setUnitHeight(cursor.getInt(3));	// 3
						user.setUnitWeight(cursor.getInt(4));	// 4
						user.setHeight(cursor.getDouble(5));	// 5
						user.setWeight(cursor.getDouble(6));	// 6
						user.setGoalHeight(cursor.getDouble(7));	// 7
						user.setGoalWeight(cursor.getDouble(8));	// 8
						user.setSex(cursor.getInt(9));	// 9
						user.setAgeType(cursor.getInt(10));	// 10
						userList.add(user);
						if (!cursor.moveToNext())
							break;
					}
				}
			}		
			cursor.close();
			adapter.closeDatabase();
		}
		return userList;
	}
	public synchronized void delete_user(Context context, String userName) {
		if(context != null && userName != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.delete_user(userName);
			adapter.closeDatabase();
		}
	}
	
	// TABLE WEIGHT
	public synchronized void insert_weight(Context context, Calendar cal, int userID, double weight) {
		// Insert and update take the same arguments and neither checks for an existing row here,
		// so the caller picks which one applies to a given user and day.
		if(context != null && cal != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.insert_weight(userID, cal, weight);
			adapter.closeDatabase();
		}
	}
	public synchronized void update_weight(Context context, Calendar cal, int userID, double weight) {
		if(context != null && cal != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.update_weight(userID, cal, weight);
			adapter.closeDatabase();
		}
	}
	public synchronized Weight query_weight_one(Context context, Calendar cal, int userID) {
		Weight weight = null;
		// Returns null when context or cal is null or nothing matches; column 0 is the date text
		// and column 1 the weight as stored.
		if(context != null && cal != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			Cursor cursor = adapter.query_weight_one(userID, cal);
			if(cursor != null) {
				if(cursor.getCount() != 0) {
					weight = new Weight();
					weight.setDate(cursor.getString(0));
					weight.setWeight(cursor.getDouble(1));
				}
				
			}
			cursor.close();
			adapter.closeDatabase();
		}
		return weight;
	}
	public synchronized List<Weight> query_weight(Context context, Calendar cal, int userID) {
		List<Weight> weightList = new ArrayList<Weight>();
		DatabaseAdapter adapter = new DatabaseAdapter(context);
		adapter.openDatabase();
		Cursor cursor = adapter.query_weight(userID, cal);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (true) {
					Weight weight = new Weight();
					weight.setDate(cursor.getString(0));
					weight.setWeight(cursor.getDouble(1));
					// Inserting each entry at index 0 reverses the cursor order: rows A, B, C come
					// back as C, B, A.
					weightList.add(0, weight);
					if (!cursor.moveToNext())
						break;
				}
			}
		}
		cursor.close();
		adapter.closeDatabase();
		return weightList;
	}
	
	/**
	 * unitChoice 1 keeps the stored value, 2 converts it to pounds, and any other value converts
	 * it to stone by way of pounds. The order is reversed as in query_weight.
	 */
	public synchronized List<Weight> query_weight_in_unit(Context context, Calendar cal, int userID, int unitChoice) {
		List<Weight> weightList = new ArrayList<Weight>();
		DatabaseAdapter adapter = new DatabaseAdapter(context);
		adapter.openDatabase();
		Cursor cursor = adapter.query_weight(userID, cal);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				
				while (true) {
					Weight weight = new Weight();
					weight.setDate(cursor.getString(0));
					double weightbase=cursor.getDouble(1);
					// Example: a stored 70 kg stays 70 for choice 1, becomes 154.4 for choice 2,
					// and becomes 11.0 for choice 3, because 154.4 lb leaves a remainder of 0.4,
					// which truncates to 0.
					if(unitChoice!=1){
						if(unitChoice==2){
				          weightbase=ChangeKgToLbs(weightbase);
						}else{
							
							weightbase=ChangeLbsToStone(ChangeKgToLbs(weightbase));
						}
					}
					weight.setWeight(weightbase);
					weightList.add(0, weight);
					if (!cursor.moveToNext())
						break;
				}
			}
		}
		cursor.close();
		adapter.closeDatabase();
		return weightList;
	}
	/**
	 * Whole stones plus the leftover whole pounds as fourteenths of a stone. For example, 161 lb
	 * is 11 stone and 7 lb, giving 11.5.
	 */
	private double ChangeLbsToStone(float lbs) {
		// The float remainder is truncated, so fractional pounds are dropped: 161.4 lb gives
		// remainder 7, then (161.4 - 7) / 14 = 11.03, which truncates to 11 stone, and the result
		// is 11.5.
		int remainder=(int)(lbs%14);
		int stone=(int)((lbs-remainder)/14);
		return stone+remainder/14.0;
	}
	
	/**
	 * Multiplies by 2.2046, then rounds to steps of 0.2 lb: the value is cut to whole tenths, and
	 * an odd tenth goes up by one. For 70 kg, 154.322 lb gives 1543 tenths, quotient 771 and
	 * remainder 1, so the result is (771 + 1) * 2 / 10 = 154.4.
	 */
	private float ChangeKgToLbs(Double kg) {
		Double lbs=kg*2.2046;
	     		// Scaling by 100000 and then dividing by 10000 truncates to whole tenths; the
	     		// product fits an int only for values up to about 21474 lb.
	     		int scaled=(int) (lbs*10*10000);
				int tenths=scaled/10000;
				int quotient = tenths / 2;
		        /* 取余数 */
		        int remainder = tenths % 2;
		        float newlbsFloat;
		        // For non-negative input the remainder is 0 or 1, so this test is true exactly
		        // when the number of tenths is odd.
		        if (remainder * 2 >= 2) {
		            newlbsFloat = (float) ((quotient + 1) * 2 / 10.0);
		        } else {
		        	newlbsFloat = (float) (quotient * 2 / 10.0);
		        }
		     return newlbsFloat;
	}
	
	// TABLE PLAN
	public synchronized void insert_plan(Context context, int userID, Calendar cal, String planSelect, String planEdit) {
		// Both plan strings must be non-null here; otherwise nothing is inserted.
		if(context != null && cal != null && planSelect != null && planEdit != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.insert_plan(userID, cal, planSelect, planEdit);
			adapter.closeDatabase();
		}
	}
	public synchronized void update_plan(Context context, int userID, Calendar cal, String planSelect, String planEdit) {
		// Unlike insert_plan, planEdit may be null here and is passed to the adapter as it is.
		if(context != null && cal != null && planSelect != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			adapter.update_plan(userID, cal, planSelect, planEdit);
			adapter.closeDatabase();
		}
	}
	public synchronized Plan query_plan(Context context, int userID, Calendar cal) {
		Plan plan = null;
		// Returns null when context or cal is null or no row exists; columns 0 to 2 are the date,
		// the selected plan and the edited plan text.
		if(context != null && cal != null) {
			DatabaseAdapter adapter = new DatabaseAdapter(context);
			adapter.openDatabase();
			Cursor cursor = adapter.query_plan(userID, cal);
			if(cursor != null) {
				if(cursor.getCount() != 0) {
					plan = new Plan();
					plan.setDate(cursor.getString(0));
					plan.setPlanSelect(cursor.getString(1));
					plan.setPlanEdit(cursor.getString(2));
				}
			}
			cursor.close();
			adapter.closeDatabase();
		}
		return plan;
	}

	
}
