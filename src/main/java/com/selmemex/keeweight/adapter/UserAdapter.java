/*
 * Gives a list widget one row per user from setUserList, showing each name and showing the mark
 * image only on the row whose name matches the one given to setCurrentUserName. Both setters only
 * store their values and refresh nothing, so the caller must redraw the list after calling them.
 * Row views are recycled, and the ViewHolder kept in each row's tag saves the view lookups on
 * reuse.
 */
package com.selmemex.keeweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;

import java.util.List;

/**
 * Shows the users by name. The row of the current user carries the mark.
 */
public class UserAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private List<User> userList;
	private String currentUserName;
	
	public UserAdapter(Context context) {
		mContext = context;
	}
	
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
	
	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setUserList is
		// called.
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList != null ? userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false);
			holder = new ViewHolder();
			holder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
			holder.image_mark = (ImageView) convertView.findViewById(R.id.image_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (userList != null) {
			String name = userList.get(position).getName();
			holder.text_user_name.setText(name);
			// The match is an exact, case-sensitive equals; a null currentUserName marks no row.
			// INVISIBLE keeps the image's space, so marked and unmarked rows lay out alike.
			holder.image_mark.setVisibility(name.equals(currentUserName) ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView text_user_name;
		ImageView image_mark;
	}

}
