/*
 * Saves and reads the current user's name in one private preferences file under one key, so a name
 * saved by one method is what the other returns.
 */
package com.selmemex.keeweight.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHelper {
	public static void saveCurrentUserName(Context context, String value){
		if(context != null){
			SharedPreferences sp_current_user = context.getSharedPreferences(Global.KEY_MYPREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp_current_user.edit();
			editor.putString(Global.KEY_CURRENT_USER_NAME, value);
			// commit() writes synchronously, so a getCurrentUserName call that follows sees the
			// new name.
			editor.commit();
		}
	}
	
	public static String getCurrentUserName(Context context){
		String currentUserName = null;
		
		if(context != null){
			SharedPreferences sp_current_user = context.getSharedPreferences(Global.KEY_MYPREFS, Context.MODE_PRIVATE);
			// Gives null when no name has been saved, and also when context is null.
			currentUserName = sp_current_user.getString(Global.KEY_CURRENT_USER_NAME, null);
		}

		return currentUserName;
	}
}
