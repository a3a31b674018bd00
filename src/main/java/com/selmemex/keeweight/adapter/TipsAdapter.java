/*
 * Supplies a list view with one row per tip string, inflating item_tip rows and reusing them
 * through a ViewHolder kept in each row's tag. The list arrives later through setTipsList, and
 * until then the adapter reports no rows.
 */
package com.selmemex.keeweight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmemex.keeweight.R;

import java.util.List;

public class TipsAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private List<String> tipList;
	
	public TipsAdapter(Context context) {
		mContext = context;
	}
	
	public void setTipsList(List<String> tipList) {
		this.tipList = tipList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setTipsList is called.
		return tipList == null ? 0 : tipList.size();
	}

	@Override
	public Object getItem(int position) {
		return tipList != null ? tipList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the findViewById lookup runs
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tip, parent, false);
			holder = new ViewHolder();
			holder.text_tips_name = (TextView) convertView.findViewById(R.id.text_tip_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (tipList != null) {
			String tips = tipList.get(position);
			holder.text_tips_name.setText(tips);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView text_tips_name;
	}

}
