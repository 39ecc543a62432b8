/*
 * Lists ranked users from an internal list and numbers each row by its position.
 */
package com.dorratia.hiplayer.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.hiplayer.user.model.UserToken;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

	/**
	 * Made once from the context and reused for every row.
	 */
	private LayoutInflater inflater; // 布局装载器对象
	private List<UserToken> mUserList = new LinkedList<UserToken>();
	public RankAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Appends to the current list instead of replacing it, so two calls show both lists; as with
	 * any BaseAdapter, callers must notify it after a change.
	 */
	public void setList(List<UserToken> userList){
		mUserList.addAll(userList);
	}
	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			// Passing root with attachToRoot false applies the parent's layout parameters without
			// adding the row to it.
			convertView = inflater.inflate(R.layout.item_my_rank, root, false);
			holder = new ViewHolder();
			holder.item_my_rank_id_address = (TextView) convertView
					.findViewById(R.id.item_my_rank_id_address);
			holder.item_my_rank_id_hotNO = (TextView) convertView
					.findViewById(R.id.item_my_rank_id_hotNO);
			holder.item_my_rank_id_rankNO = (TextView) convertView
					.findViewById(R.id.item_my_rank_id_rankNO);
			holder.item_my_rank_id_userName = (TextView) convertView
					.findViewById(R.id.item_my_rank_id_userName);
			holder.item_my_rank_id_Integral = (TextView) convertView
					.findViewById(R.id.item_my_rank_id_Integral);

			holder.item_my_rank_id_portrait = (ImageView) convertView
					.findViewById(R.id.item_my_rank_id_portrait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ranks are one-based: position 0 shows 1.
		holder.item_my_rank_id_rankNO.setText(String.valueOf(position+1));

		return convertView;
	}

	class ViewHolder {
		TextView item_my_rank_id_address;
		TextView item_my_rank_id_hotNO;
		TextView item_my_rank_id_rankNO;
		TextView item_my_rank_id_userName;
		TextView item_my_rank_id_Integral;
		ImageView item_my_rank_id_portrait;
	}
}
